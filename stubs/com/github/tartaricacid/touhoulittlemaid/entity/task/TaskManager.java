// Stand-in for the maid mod's TaskManager (plug-in host): the tasks add-ons register, by id.
package com.github.tartaricacid.touhoulittlemaid.entity.task;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class TaskManager {
    private static final Map<ResourceLocation, IMaidTask> TASKS = new ConcurrentHashMap<>();

    public void add(IMaidTask task) {
        TASKS.put(task.getUid(), task);
    }

    /** The registered task with this id, null when none. */
    public static IMaidTask findTask(ResourceLocation uid) {
        return TASKS.get(uid);
    }
}
