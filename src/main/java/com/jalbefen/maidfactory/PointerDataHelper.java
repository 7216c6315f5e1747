package com.jalbefen.maidfactory;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;

/**
 * The block positions a maid works between, one per role, bound in her persistent data as
 * {@code maidfactory_<role>} X/Y/Z compounds. A player binds them with the {@code /data} command, for
 * example {@code /data merge entity <maid> {ForgeData:{maidfactory_work:{X:10,Y:64,Z:-3}}}}. Every
 * getter returns null while its role is unbound; positions are in the level the maid is in.
 */
public final class PointerDataHelper {

    private PointerDataHelper() {
    }

    @Nullable
    public static BlockPos getWork(EntityMaid maid, Level level) {
        return read(maid, "work");
    }

    @Nullable
    public static BlockPos getInput(EntityMaid maid, Level level) {
        return read(maid, "input");
    }

    @Nullable
    public static BlockPos getOutput(EntityMaid maid, Level level) {
        return read(maid, "output");
    }

    @Nullable
    public static BlockPos getLiquidInput(EntityMaid maid, Level level) {
        return read(maid, "liquid_input");
    }

    @Nullable
    public static BlockPos getLiquidOutput(EntityMaid maid, Level level) {
        return read(maid, "liquid_output");
    }

    @Nullable
    public static BlockPos getLiquidOverflow(EntityMaid maid, Level level) {
        return read(maid, "liquid_overflow");
    }

    @Nullable
    private static BlockPos read(EntityMaid maid, String role) {
        CompoundTag data = maid.getPersistentData();
        String key = "maidfactory_" + role;
        // Type 10 is a compound; anything else under the key counts as unbound.
        return data.m_128425_(key, 10) ? NbtUtils.m_129239_(data.m_128469_(key)) : null;
    }
}
