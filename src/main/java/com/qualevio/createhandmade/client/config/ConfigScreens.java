/*
 * Builds and opens the mod's config screen. Each category's options are bound directly to the
 * ForgeConfigSpec values in Config.INSTANCE, so edits change the in-memory config at once. When
 * the Touhou Little Maid mod is present, an extra provider is loaded by reflection and its
 * categories are appended. The screen is read-only when the client has no integrated server.
 * Saving writes the spec in singleplayer, lets the provider save, and then broadcasts a config
 * sync on the server thread.
 */
package com.qualevio.createhandmade.client.config;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

public final class ConfigScreens {

    private static final String KEY_PREFIX = "config.create_hand_made.";
    private static final String CAT = KEY_PREFIX + "category.";

    private ConfigScreens() {
    }

    public static void open(Screen parent) {
        Minecraft.m_91087_().m_91152_(create(parent));
    }

    public static Screen create(Screen parent) {
        // A null integrated server means the client is connected to a remote server, so the screen
        // is opened read-only.
        boolean readOnly = Minecraft.m_91087_().m_91092_() == null;
        return new HandMadeConfigScreen(parent, buildCategories(), ConfigScreens::saveAll, readOnly);
    }

    private static List<ConfigCategorySpec> buildCategories() {
        List<ConfigCategorySpec> out = new ArrayList<>();
        Config c = Config.INSTANCE;

        // Each entry fixes its translation path, range and default here; for example the saw
        // windup allows 0..200 ticks with a default of 10.
        out.add(new ConfigCategorySpec(tr("hand_saw"), List.of(
                bool("hand_saw.enable_tree_felling", true, c.enableTreeFelling),
                integer("hand_saw.windup_ticks", 0, 200, 10, c.handSawWindupTicks),
                integer("hand_saw.cut_ticks", 1, 200, 20, c.handSawCutTicks))));

        out.add(new ConfigCategorySpec(tr("press_hammer"), List.of(
                integer("press_hammer.charge_ticks", 1, 200, 15, c.pressHammerChargeTicks),
                integer("press_hammer.charge_window_ticks", 1, 200, 20, c.pressHammerChargeWindowTicks))));

        out.add(new ConfigCategorySpec(tr("bellows"), List.of(
                integer("bellows.charge_ticks", 1, 200, 10, c.bellowsChargeTicks))));

        out.add(new ConfigCategorySpec(tr("mortar"), List.of(
                integer("mortar.windup_ticks", 0, 200, 20, c.mortarWindupTicks),
                integer("mortar.processing_ticks", 1, 400, 100, c.mortarProcessingTicks),
                integer("mortar.pound_cycle_ticks", 1, 100, 10, c.mortarPoundCycleTicks))));

        out.add(new ConfigCategorySpec(tr("crusher_mortar"), List.of(
                integer("crusher_mortar.windup_ticks", 0, 200, 20, c.crusherMortarWindupTicks),
                integer("crusher_mortar.processing_ticks", 1, 400, 50, c.crusherMortarProcessingTicks),
                integer("crusher_mortar.pound_cycle_ticks", 1, 100, 10, c.crusherMortarPoundCycleTicks))));

        out.add(new ConfigCategorySpec(tr("stirring_staff"), List.of(
                integer("stirring_staff.windup_ticks", 0, 200, 8, c.stirringStaffWindupTicks),
                integer("stirring_staff.processing_ticks", 1, 400, 60, c.stirringStaffProcessingTicks))));

        out.add(new ConfigCategorySpec(tr("guidebook"), List.of(
                bool("guidebook.give_on_first_join", true, c.giveGuideBookOnFirstJoin))));

        out.add(new ConfigCategorySpec(tr("debug"), List.of(
                bool("debug.enable_debug", false, c.debugEnabled))));

        out.add(new ConfigCategorySpec(tr("api"), List.of(
                bool("api.fire_tool_used_events", true, c.apiFireToolUsedEvents))));

        // Provider categories come after all built-in ones.
        ConfigSectionProvider maid = maidProvider();
        if (maid != null) {
            out.addAll(maid.categories());
        }
        return out;
    }

    private static Component tr(String path) {
        return Component.m_237115_(CAT + path);
    }

    private static ConfigOption.Bool bool(String path, boolean dflt, ForgeConfigSpec.BooleanValue value) {
        // Binding the spec value's get and set means every change is written into the live config
        // value, not into a copy.
        return new ConfigOption.Bool(label(path), tooltip(path), dflt, value::get, value::set);
    }

    private static ConfigOption.Int integer(String path, int min, int max, int dflt, ForgeConfigSpec.IntValue value) {
        return new ConfigOption.Int(label(path), tooltip(path), min, max, dflt, value::get, value::set);
    }

    private static Component label(String path) {
        return Component.m_237115_(KEY_PREFIX + path);
    }

    /**
     * Up to three numbered tooltip lines are collected. If none has a translation, a single
     * un-numbered ".tooltip" key is used instead.
     */
    private static List<Component> tooltip(String path) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_(KEY_PREFIX + path + ".tooltip.0"));
        lines.add(Component.m_237115_(KEY_PREFIX + path + ".tooltip.1"));
        lines.add(Component.m_237115_(KEY_PREFIX + path + ".tooltip.2"));
        // Lines without a translation render as their raw key; drop them.
        lines.removeIf(l -> l.getString().equals(KEY_PREFIX + path + ".tooltip.1")
                || l.getString().equals(KEY_PREFIX + path + ".tooltip.2")
                || l.getString().equals(KEY_PREFIX + path + ".tooltip.0"));
        if (lines.isEmpty()) {
            lines.add(Component.m_237115_(KEY_PREFIX + path + ".tooltip"));
        }
        return lines;
    }

    /**
     * The provider is loaded by class name only when the maid mod is loaded. Any failure, whether
     * a missing class, a constructor problem or a failed cast, is logged and yields null. Each
     * call builds a new instance.
     */
    private static ConfigSectionProvider maidProvider() {
        if (!ModList.get().isLoaded("touhou_little_maid")) return null;
        try {
            Class<?> c = Class.forName("com.jalbefen.maidfactory.client.MaidConfigSectionProvider");
            return (ConfigSectionProvider) c.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            CreateHandMade.LOGGER.warn("[HandMade] 女仆配置页加载失败，配置界面只显示主配置", t);
            return null;
        }
    }

    /**
     * Runs when the screen saves; the saved values are the ones already written through the option
     * setters.
     */
    private static void saveAll() {
        IntegratedServer server = Minecraft.m_91087_().m_91092_();
        boolean singleplayer = server != null;

        if (singleplayer) {
            try {
                // The spec is written to disk only in singleplayer, and a failure is logged
                // without stopping the remaining steps.
                Config.SPEC.save();
            } catch (Throwable t) {
                CreateHandMade.LOGGER.error("[HandMade] 保存主配置失败", t);
            }
        }
        ConfigSectionProvider maid = maidProvider();
        if (maid != null) {
            try {
                // The provider gets the singleplayer flag and decides for itself how to save.
                maid.save(singleplayer);
            } catch (Throwable t) {
                CreateHandMade.LOGGER.error("[HandMade] 保存女仆配置失败", t);
            }
        }
        if (server != null) {
            // The sync is queued with execute so it runs on the integrated server's own thread.
            server.execute(ModNetwork::broadcastConfigSync);
        }
    }
}
