// Stand-in for Forge's packet targets (host): which players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    /**
     * Unlike Forge, where each distributor targets in its own way, here with always sends to the
     * supplied player and noArg to every player, on either distributor.
     */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> List.of((ServerPlayer) input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
        });
    }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }
}
