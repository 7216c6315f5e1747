package com.jalbefen.maidfactory;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server config of the maid integration ({@code create_hand_made-maid-server.toml}), registered by
 * {@link MaidFactory#init()}. The defaults and ranges match the ones MaidConfigSectionProvider shows.
 */
public final class MaidConfig {

    public static final MaidConfig INSTANCE;
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        INSTANCE = new MaidConfig(builder);
        SPEC = builder.build();
    }

    /** Blocks around the maid within which her bound positions count; the config screen edits it as a whole number. */
    public final ForgeConfigSpec.DoubleValue maidSearchRadius;
    public final ForgeConfigSpec.IntValue maidParticleLevel;
    /** Cooldowns in brain ticks between a maid's uses of each tool, before favorability shortens them. */
    public final ForgeConfigSpec.IntValue maidPressHammerCooldown;
    public final ForgeConfigSpec.IntValue maidInfusionGunCooldown;
    public final ForgeConfigSpec.IntValue maidHandSawCooldown;
    public final ForgeConfigSpec.IntValue maidBellowsCooldown;
    public final ForgeConfigSpec.IntValue maidPointerDeployCooldown;
    public final ForgeConfigSpec.IntValue maidStirringStaffCooldown;
    public final ForgeConfigSpec.IntValue maidMortarCooldown;

    private MaidConfig(ForgeConfigSpec.Builder b) {
        b.push("maid");
        maidSearchRadius = b.defineInRange("search_radius", 8.0, 1.0, 32.0);
        maidParticleLevel = b.defineInRange("particle_level", 3, 1, 5);

        b.push("cooldowns");
        maidPressHammerCooldown = b.defineInRange("press_hammer", 16, 1, 200);
        maidInfusionGunCooldown = b.defineInRange("infusion_gun", 16, 1, 200);
        maidHandSawCooldown = b.defineInRange("hand_saw", 20, 1, 400);
        maidBellowsCooldown = b.defineInRange("bellows", 16, 1, 200);
        maidPointerDeployCooldown = b.defineInRange("pointer_deploy", 16, 1, 200);
        maidStirringStaffCooldown = b.defineInRange("stirring_staff", 16, 1, 200);
        maidMortarCooldown = b.defineInRange("mortar", 60, 1, 400);
        b.pop();

        b.pop();
    }
}
