/*
 * Sends the server's config values to clients. Each player gets a sync on login through the Forge
 * event bus, and a broadcast goes out when a config reloads through the mod bus. The two nested
 * classes exist because each listens on a different bus.
 */
package com.qualevio.createhandmade.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class ConfigSyncEvents {

    private ConfigSyncEvents() {}

    @Mod.EventBusSubscriber(modid = "create_hand_made")
    public static final class ForgeBusEvents {
        @SubscribeEvent
        public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                ModNetwork.sendConfigSync(sp);
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "create_hand_made", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {

        @SubscribeEvent
        public static void onConfigReload(ModConfigEvent.Reloading event) {
            // Reloads of configs of any other type are ignored, so only server config changes
            // trigger a broadcast.
            if (event.getConfig().getType() != ModConfig.Type.SERVER) return;
            ModNetwork.broadcastConfigSync();
        }
    }
}
