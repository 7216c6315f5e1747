// Stand-in for Forge's SimpleChannel (host): a packet is encoded into a byte buffer, decoded on the
// other side by its registered id, and handed to its handler. Client and server share this process.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /**
     * The direction argument is ignored here, while Forge uses it to reject a message travelling
     * the wrong way.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        Message<M> m = new Message<>(index, encoder, decoder, handler);
        if (byId.putIfAbsent(index, m) != null) throw new IllegalArgumentException("Duplicate packet id " + index + " on " + name);
        byType.put(type, m);
    }

    /** Sends a server packet to each target player's client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Unlike Forge, which writes to each player's connection, this stub runs encode, decode
        // and handler at once on the calling thread, with a fresh context built without the target
        // player.
        for (ServerPlayer player : target.players().get()) deliver(message, new NetworkEvent.Context());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Message<M> sent = (Message<M>) byType.get(message.getClass());
        if (sent == null) throw new IllegalArgumentException("Unregistered packet " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(sent.id());
        sent.encoder().accept(message, buf);
        Message<M> received = (Message<M>) byId.get(buf.m_130242_());
        M decoded = received.decoder().apply(buf);
        received.handler().accept(decoded, () -> context);
    }
}
