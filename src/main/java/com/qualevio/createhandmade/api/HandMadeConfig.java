package com.qualevio.createhandmade.api;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.config.SyncedServerConfig;

/**
 * Public read surface for the synced server timing config ({@link SyncedServerConfig}).
 * Values are in ticks.
 */
public final class HandMadeConfig {
    /**
     * Static-only holder, never instantiated.
     */
    private HandMadeConfig() {}

    /** Hand Saw: windup ticks before the cut. */
    public static int handSawWindupTicks() {
        // The timing getters delegate to SyncedServerConfig unclamped, so callers get whatever
        // value it holds.
        return SyncedServerConfig.handSawWindup();
    }

    /** Hand Saw: cut ticks. */
    public static int handSawCutTicks() {
        return SyncedServerConfig.handSawCut();
    }

    /** Whether Hand Saw Tree Felling is enabled. */
    public static boolean isTreeFellingEnabled() {
        return SyncedServerConfig.isTreeFellingEnabled();
    }

    /** Press Hammer: charge ticks. */
    public static int pressHammerChargeTicks() {
        return SyncedServerConfig.pressHammerCharge();
    }

    /** Press Hammer: charge window ticks. */
    public static int pressHammerChargeWindowTicks() {
        return SyncedServerConfig.pressHammerChargeWindow();
    }

    /** Bellows: charge ticks. */
    public static int bellowsChargeTicks() {
        return SyncedServerConfig.bellowsCharge();
    }

    /** Mortar & Pestle: windup ticks. */
    public static int mortarWindupTicks() {
        return SyncedServerConfig.mortarWindup();
    }

    /** Mortar & Pestle: processing ticks. */
    public static int mortarProcessingTicks() {
        return SyncedServerConfig.mortarProcessing();
    }

    /** Mortar & Pestle: ticks of one pound cycle. */
    public static int mortarPoundCycleTicks() {
        return SyncedServerConfig.mortarPoundCycle();
    }

    /** Crusher Mortar: windup ticks. */
    public static int crusherMortarWindupTicks() {
        return SyncedServerConfig.crusherMortarWindup();
    }

    /** Crusher Mortar: processing ticks. */
    public static int crusherMortarProcessingTicks() {
        return SyncedServerConfig.crusherMortarProcessing();
    }

    /** Crusher Mortar: ticks of one pound cycle. */
    public static int crusherMortarPoundCycleTicks() {
        return SyncedServerConfig.crusherMortarPoundCycle();
    }

    /** Stirring Staff: windup ticks. */
    public static int stirringStaffWindupTicks() {
        return SyncedServerConfig.stirringStaffWindup();
    }

    /** Stirring Staff: processing ticks. */
    public static int stirringStaffProcessingTicks() {
        return SyncedServerConfig.stirringStaffProcessing();
    }

    /** Whether debug logging is enabled in the local config; false before the config is loaded. */
    public static boolean isDebugLoggingEnabled() {
        // Forge config values cannot be read before their spec loads, so this returns false until
        // then. Unlike the timing getters, it reads the local Config, not the synced server
        // values.
        if (!Config.SPEC.isLoaded()) {
            return false;
        }
        return Config.INSTANCE.debugEnabled.get();
    }
}
