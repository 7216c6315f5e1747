/*
 * Exposes the maid settings of MaidConfig to a config screen as three categories of integer
 * options: basics, then two groups of tool cooldowns. categories() builds fresh option lists on
 * each call, and every option reads and writes its MaidConfig value through getter and setter
 * lambdas. save() persists MaidConfig.SPEC, but only when told that server configs are loaded.
 */
package com.jalbefen.maidfactory.client;

import com.qualevio.createhandmade.client.config.ConfigCategorySpec;
import com.qualevio.createhandmade.client.config.ConfigOption;
import com.qualevio.createhandmade.client.config.ConfigSectionProvider;
import com.jalbefen.maidfactory.MaidConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

public class MaidConfigSectionProvider implements ConfigSectionProvider {
    /**
     * All labels, tooltips and category titles share this prefix; for example
     * "maid.mortar_cooldown" becomes "config.create_hand_made.maid.mortar_cooldown", and its
     * tooltip key adds ".tooltip".
     */
    private static final String KEY_PREFIX = "config.create_hand_made.";
    private static final String CAT = KEY_PREFIX + "category.";

    @Override
    public List<ConfigCategorySpec> categories() {
        // The order of the adds fixes the order of the categories, and the capacity of 3 matches
        // the three adds.
        List<ConfigCategorySpec> list = new ArrayList<>(3);
        list.add(basics());
        list.add(cooldownsOne());
        list.add(cooldownsTwo());
        return list;
    }

    /**
     * Reading truncates the stored double, so 8.7 shows as 8, and a write stores 8.0.
     */
    private ConfigCategorySpec basics() {
        // The search radius is stored as a double but edited as an int
        ConfigOption.Int searchRadius = new ConfigOption.Int(
                label("maid.search_radius"),
                tooltip("maid.search_radius"),
                1, 32, 8,
                () -> MaidConfig.INSTANCE.maidSearchRadius.get().intValue(),
                value -> MaidConfig.INSTANCE.maidSearchRadius.set((double) value)
        );

        // Here the int config value is bound directly through method references, with no
        // conversion.
        ConfigOption.Int particleLevel = new ConfigOption.Int(
                label("maid.particle_level"),
                tooltip("maid.particle_level"),
                1, 5, 3,
                MaidConfig.INSTANCE.maidParticleLevel::get,
                MaidConfig.INSTANCE.maidParticleLevel::set
        );

        Component title = Component.m_237115_(CAT + "maid.basics");
        return new ConfigCategorySpec(title, List.of(searchRadius, particleLevel));
    }

    private ConfigCategorySpec cooldownsOne() {
        Component title = Component.m_237115_(CAT + "maid.cooldowns");
        return new ConfigCategorySpec(title, List.of(
                cooldown("press_hammer_cooldown",  1, 200, 16,  MaidConfig.INSTANCE.maidPressHammerCooldown),
                cooldown("infusion_gun_cooldown",  1, 200, 16,  MaidConfig.INSTANCE.maidInfusionGunCooldown),
                cooldown("hand_saw_cooldown",      1, 400, 20,  MaidConfig.INSTANCE.maidHandSawCooldown),
                cooldown("bellows_cooldown",       1, 200, 16,  MaidConfig.INSTANCE.maidBellowsCooldown)
        ));
    }

    /**
     * The cooldowns are split across two categories, four here and three in this one; the mortar
     * uses default 60 within 1 to 400.
     */
    private ConfigCategorySpec cooldownsTwo() {
        Component title = Component.m_237115_(CAT + "maid.cooldowns_2");
        return new ConfigCategorySpec(title, List.of(
                cooldown("pointer_deploy_cooldown", 1, 200, 16, MaidConfig.INSTANCE.maidPointerDeployCooldown),
                cooldown("stirring_staff_cooldown", 1, 200, 16, MaidConfig.INSTANCE.maidStirringStaffCooldown),
                cooldown("mortar_cooldown",         1, 400, 60, MaidConfig.INSTANCE.maidMortarCooldown)
        ));
    }

    /**
     * The key is prefixed with "maid." for both label and tooltip, and the option reads and writes
     * the given Forge IntValue directly.
     */
    private ConfigOption.Int cooldown(String key, int min, int max, int def,
                                      ForgeConfigSpec.IntValue value) {
        return new ConfigOption.Int(
                label("maid." + key), tooltip("maid." + key),
                min, max, def,
                value::get, value::set
        );
    }

    @Override
    public void save(boolean serverConfigsLoaded) {
        // When server configs are not loaded, nothing is saved here.
        if (serverConfigsLoaded) {
            MaidConfig.SPEC.save();
        }
    }

    private static Component label(String key) {
        return Component.m_237115_(KEY_PREFIX + key);
    }

    private static List<Component> tooltip(String key) {
        // Each tooltip is a one-element list built from the key plus ".tooltip".
        return List.of(Component.m_237115_(KEY_PREFIX + key + ".tooltip"));
    }
}
