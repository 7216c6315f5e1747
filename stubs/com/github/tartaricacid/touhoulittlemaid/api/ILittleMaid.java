// Stand-in for the maid mod's ILittleMaid (plug-in host): an add-on's hooks, called when the maid mod loads.
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

public interface ILittleMaid {
    default void addMaidTask(TaskManager manager) {
    }
}
