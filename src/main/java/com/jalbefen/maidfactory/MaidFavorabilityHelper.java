package com.jalbefen.maidfactory;

import com.qualevio.createhandmade.compat.MaidApiHooks;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Favorability mechanics applied wherever a per-action config is consulted:
 * <ul>
 *   <li>Higher favorability shortens (speeds up) those actions.</li>
 *   <li>Higher favorability occasionally skips tool-durability damage.</li>
 * </ul>
 * Levels outside 0..3 are unaffected on both counts.
 */
public final class MaidFavorabilityHelper {

    private MaidFavorabilityHelper() {
    }

    /**
     * Chance a tool's durability is NOT damaged for a given action, by
     * favorability level. Other levels are 0.
     */
    private static float durabilitySkipChance(int level) {
        return switch (level) {
            case 0 -> 0.05F;
            case 1 -> 0.10F;
            // Levels 2 and 3 share the top tier.
            case 2, 3 -> 0.15F;
            default -> 0.0F;
        };
    }

    /**
     * Fraction of an action's cooldown shaved off, by favorability level.
     * Other levels are 0.
     */
    private static float cooldownReduction(int level) {
        return switch (level) {
            case 0 -> 0.075F;
            case 1 -> 0.15F;
            case 2, 3 -> 0.225F;
            default -> 0.0F;
        };
    }

    /**
     * Scale a base cooldown by the maid's favorability-derived speed bonus.
     * Cooldowns of 1 or less are returned unchanged; otherwise the result is
     * always at least 1.
     *
     * @param baseCooldown cooldown in ticks
     * @param maid         maid driving the action
     * @return adjusted cooldown in ticks
     */
    public static int adjustCooldown(int baseCooldown, EntityMaid maid) {
        // Cooldowns of 1 or less, including zero and negatives, pass through untouched, so a bonus
        // never changes them.
        if (baseCooldown <= 1) {
            return baseCooldown;
        }
        float reduction = cooldownReduction(maid.getFavorabilityManager().getLevel());
        // Levels outside 0..3 have no reduction and keep the base cooldown exactly.
        if (reduction <= 0.0F) {
            return baseCooldown;
        }
        // Math.round rounds half up, so a base of 20 at level 2 gives 20 * 0.775 = 15.5, which
        // becomes 16 ticks.
        int adjusted = Math.round(baseCooldown * (1.0F - reduction));
        return Math.max(1, adjusted);
    }

    /**
     * Convenience for a {@link ForgeConfigSpec.IntValue} cooldown whose
     * current value is read at call time.
     */
    public static int cooldownFor(ForgeConfigSpec.IntValue base, EntityMaid maid) {
        return adjustCooldown(base.get(), maid);
    }

    /**
     * Register the durability-damage hook with {@link MaidApiHooks}. Maids are
     * handled here; for any other entity the hook reports it did nothing.
     */
    public static void registerApiHook() {
        MaidApiHooks.registerToolDamage((tool, entity, amount) -> {
            if (entity instanceof EntityMaid maid) {
                damageToolWithLuck(tool, maid, amount);
                // Reports true for every maid, including when the durability loss was skipped.
                return true;
            }
            return false;
        });
    }

    /**
     * Damage a tool, but with the favorability-scaled chance of not
     * consuming durability.
     */
    public static void damageToolWithLuck(ItemStack tool, EntityMaid maid, int amount) {
        float skip = durabilitySkipChance(maid.getFavorabilityManager().getLevel());
        // Checking skip first means the second operand is never evaluated for levels without a
        // chance.
        if (skip > 0.0F && maid.m_9236_().f_46441_.m_188501_() < skip) {
            return;
        }
        tool.m_41622_(amount, maid, e -> {
        });
    }
}
