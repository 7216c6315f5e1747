/*
 * Sets up a Forge SimpleChannel carrying two server-to-client messages: a snapshot of the synced
 * server config and a request to open the config screen. The server calls sendConfigSync for one
 * player, broadcastConfigSync for everyone, or sendOpenConfigScreen, and each config packet is
 * built from SyncedServerConfig.capture() at the moment it is sent. On the client, each handler
 * queues its work onto the main thread, where it either applies the snapshot or opens the config
 * screen. register() has to run before anything is sent, and the client drops the snapshot through
 * SyncedServerConfig.reset() when it logs out.
 */
package com.qualevio.createhandmade.network;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.client.config.ConfigScreens;
import com.qualevio.createhandmade.config.SyncedServerConfig;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's channel: the server config snapshot and the config screen request, both server to client. */
public final class ModNetwork {

    /**
     * The version supplier and both acceptance predicates use this one string, so a peer that
     * reports any other version is refused by the channel.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(CreateHandMade.MODID, "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private ModNetwork() {
    }

    public static void register() {
        // Discriminators 0 and 1 identify the messages on the wire, so both sides must register
        // them with the same ids; the constructor reference is the decoder that reads a packet
        // back from the buffer.
        CHANNEL.registerMessage(0, ConfigSyncPacket.class, ConfigSyncPacket::encode, ConfigSyncPacket::new,
                ModNetwork::handleConfigSync, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Both messages are restricted to PLAY_TO_CLIENT, so Forge does not accept either one
        // arriving from a client.
        CHANNEL.registerMessage(1, OpenConfigScreenPacket.class, OpenConfigScreenPacket::encode, OpenConfigScreenPacket::new,
                ModNetwork::handleOpenConfigScreen, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendConfigSync(ServerPlayer player) {
        // Each call takes a fresh capture, so the player gets the values as they are right now,
        // not a cached copy.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ConfigSyncPacket(SyncedServerConfig.capture()));
    }

    public static void broadcastConfigSync() {
        // Every connected player gets the same freshly captured snapshot, for example after the
        // server config has changed.
        CHANNEL.send(PacketDistributor.ALL.noArg(), new ConfigSyncPacket(SyncedServerConfig.capture()));
    }

    public static void sendOpenConfigScreen(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenConfigScreenPacket());
    }

    private static void handleConfigSync(ConfigSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        // Handlers run on the network thread, so applying the values is deferred to the main
        // thread rather than done here.
        context.get().enqueueWork(() -> SyncedServerConfig.apply(packet.values()));
        // Marking the packet handled tells Forge the message was consumed.
        context.get().setPacketHandled(true);
    }

    private static void handleOpenConfigScreen(OpenConfigScreenPacket packet, Supplier<NetworkEvent.Context> context) {
        // Opening a screen touches client state, so it is queued onto the main thread just like
        // the config apply.
        context.get().enqueueWork(() -> ConfigScreens.open(Minecraft.m_91087_().f_91080_));
        context.get().setPacketHandled(true);
    }

    /**
     * The subscriber is registered for the client distribution only, so the logout hook never
     * loads on a dedicated server; the mod id here is written as a literal, not read from the
     * constant.
     */
    @Mod.EventBusSubscriber(modid = "create_hand_made", value = Dist.CLIENT)
    public static final class ClientEvents {
        /** Leaving a server drops its snapshot, so the values fall back to the local config. */
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            SyncedServerConfig.reset();
        }
    }
}
