package com.jalbefen.maidfactory.behavior;

import com.jalbefen.maidfactory.MaidConfig;
import com.jalbefen.maidfactory.MaidDebug;
import com.jalbefen.maidfactory.PointerDataHelper;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Maid-side looks, range checks, and inventory resolution used across
 * the various machine-job behaviours.
 */
public final class MaidHelpers {

    private MaidHelpers() {}

    /** Maid head-look convenience, all based on the maid's look controller. */
    public static final class Look {

        /**
         * Same limits on both axes and for every target, so all behaviours turn the head alike.
         */
        private static final float YAW_SPEED   = 30f;
        private static final float PITCH_SPEED = 30f;

        private Look() {}

        /** Smoothly turn the maid's head toward a block centre. No-op if pos is null. */
        public static void lookAtBlock(EntityMaid maid, @Nullable BlockPos pos) {
            if (pos == null) {
                return;
            }
            // Aims at the block centre, offset by 0.5 on each axis.
            maid.m_21563_().m_24950_(
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    YAW_SPEED, PITCH_SPEED);
        }

        /** Variant for hit-vec look targets passed in by callers. */
        public static void lookAtVec(EntityMaid maid, @Nullable Vec3 vec) {
            if (vec == null) {
                return;
            }
            maid.m_21563_().m_24950_(vec.f_82479_, vec.f_82480_, vec.f_82481_,
                    YAW_SPEED, PITCH_SPEED);
        }

        /** Look at the resolved WORK pointer position. */
        public static void lookAtWork(EntityMaid maid, ServerLevel level) {
            // A missing WORK pointer leaves the head untouched, because lookAtBlock ignores null.
            lookAtBlock(maid, PointerDataHelper.getWork(maid, level));
        }

        /** Look at the resolved LIQUID_OUTPUT pointer position. */
        public static void lookAtLiquidOutput(EntityMaid maid, ServerLevel level) {
            lookAtBlock(maid, PointerDataHelper.getLiquidOutput(maid, level));
        }
    }

    /** Range checks against {@link MaidConfig#maidSearchRadius}. */
    public static final class Range {

        private Range() {}

        /** True if {@code pos} is null or within {@code maidSearchRadius} of the maid's current block. */
        public static boolean isWithinRange(EntityMaid maid, BlockPos pos) {
            // Null counts as in range, so optional pointers never fail the check on their own.
            if (pos == null) {
                return true;
            }
            int r = MaidConfig.INSTANCE.maidSearchRadius.get().intValue();
            // Widened to double before squaring so large radii cannot overflow int. For example,
            // radius 16 gives 256.0 to compare against the squared distance.
            double rSq = (double) r * r;
            return maid.m_20183_().m_123331_(pos) <= rSq;
        }

        /** True if all three poses are within range. */
        public static boolean allWithinRange(EntityMaid maid, BlockPos a, BlockPos b, BlockPos c) {
            // Short-circuits left to right; null positions pass.
            return isWithinRange(maid, a) && isWithinRange(maid, b) && isWithinRange(maid, c);
        }
    }

    /** Block inventory resolution. */
    public static final class Handler {

        private Handler() {}

        /**
         * Return the {@link IItemHandler} capability of the block at {@code pos},
         * or null if no capability is exposed or the position is outside maid range.
         */
        @Nullable
        public static IItemHandler resolve(ServerLevel level, EntityMaid maid, @Nullable BlockPos pos) {
            if (pos == null) {
                return null;
            }
            // Out of range returns null just like a block with no inventory, so callers cannot
            // tell the two apart.
            if (!Range.isWithinRange(maid, pos)) {
                return null;
            }
            BlockEntity be = level.m_7702_(pos);
            if (be == null) {
                return null;
            }
            // A null side asks for the capability without naming a face.
            return be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        }
    }

    /** Create filter-item lookup for maid inventories. */
    public static final class Filter {

        private Filter() {}

        /**
         * Find the first {@link FilterItem} stack in the given maid's inventory
         * and return it as a {@link FilterItemStack}, or null if none is present.
         */
        @Nullable
        public static FilterItemStack findFilterStack(EntityMaid maid) {
            IItemHandler inv = getMaidInventory(maid);
            if (inv == null) {
                return null;
            }
            // Slots are scanned in order, and the first filter item wins even if later ones exist.
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack slot = inv.getStackInSlot(i);
                if (slot.m_41619_()) {
                    continue;
                }
                if (slot.m_41720_() instanceof FilterItem) {
                    return FilterItemStack.of(slot);
                }
            }
            return null;
        }

        /** Tries the known inventory accessor names reflectively; the first returning an IItemHandler wins. */
        @Nullable
        private static IItemHandler getMaidInventory(EntityMaid maid) {
            // Names are tried in this order. A result that is not an IItemHandler moves on to the
            // next name, and all misses give null.
            String[] methodNames = {"getMaidInv", "getMaidInventory", "getInventory"};
            for (String name : methodNames) {
                try {
                    // getMethod finds only public methods, including inherited ones.
                    Object result = maid.getClass().getMethod(name).invoke(maid);
                    if (result instanceof IItemHandler handler) {
                        return handler;
                    }
                } catch (NoSuchMethodException ignored) {
                } catch (ReflectiveOperationException e) {
                    // Reflective failures other than a missing method are logged, and the next
                    // name is still tried.
                    MaidDebug.log("maid inventory accessor '{}' failed", name, e);
                }
            }
            return null;
        }
    }
}
