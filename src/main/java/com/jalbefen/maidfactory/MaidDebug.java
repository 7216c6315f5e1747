package com.jalbefen.maidfactory;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.api.HandMadeConfig;

/**
 * Debug log of the maid integration: goes through the mod's logger, only while the debug config is
 * on.
 */
public final class MaidDebug {

    private MaidDebug() {
    }

    public static void log(String message, Object... args) {
        if (HandMadeConfig.isDebugLoggingEnabled()) {
            CreateHandMade.LOGGER.info("[MaidFactory/debug] " + message, args);
        }
    }
}
