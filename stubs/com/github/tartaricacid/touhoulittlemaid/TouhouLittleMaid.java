// Stand-in for the maid mod's entry class (plug-in host): when the host has it loaded, it finds each
// @LittleMaidExtension class and asks it for its tasks.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.host.ForgeHost;

@Mod(TouhouLittleMaid.MOD_ID)
public class TouhouLittleMaid {
    public static final String MOD_ID = "touhou_little_maid";

    /** The host constructs every @Mod class it finds; this one works only while the host marks it loaded. */
    public TouhouLittleMaid() throws ReflectiveOperationException {
        if (!ModList.get().isLoaded(MOD_ID)) return;
        for (Class<?> c : ForgeHost.annotated(LittleMaidExtension.class)) {
            ((ILittleMaid) c.getConstructor().newInstance()).addMaidTask(new TaskManager());
        }
    }
}
