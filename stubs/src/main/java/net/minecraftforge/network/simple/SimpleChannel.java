// Stand-in for Forge 47's SimpleChannel, not the real class: a packet is encoded, then decoded and handled in this process, as in single player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id);
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        byType.put(type, message);
        byId.put(id, message);
    }

    public boolean isRegistered(Class<?> type) {
        return byType.containsKey(type);
    }

    /**
     * The target is ignored and the message is decoded and handled at once on the calling thread,
     * whereas Forge's send delivers it over the network to the player the target names.
     */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Message<M> out = (Message<M>) byType.get(msg.getClass());
        if (out == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(out.id());
        out.encoder().accept(msg, buf);
        receive(buf);
    }

    /** The receiving side: reads the id, decodes with that message's decoder and hands it to its handler. */
    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf) {
        Message<M> in = (Message<M>) byId.get(buf.m_130242_());
        M decoded = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        in.handler().accept(decoded, () -> context);
        if (!context.getPacketHandled()) throw new IllegalStateException("Packet was not handled");
    }
}
