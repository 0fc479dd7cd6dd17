// Stand-in for Forge 47's NetworkRegistry, not the real class.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {}

    /**
     * Here the predicates only test this side's own version; Forge also tests the remote side's
     * version during the connection handshake.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        if (!clientAcceptedVersions.test(networkProtocolVersion.get())
                || !serverAcceptedVersions.test(networkProtocolVersion.get())) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version");
        }
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Network channel " + name + " already registered");
        SimpleChannel channel = new SimpleChannel();
        CHANNELS.put(name, channel);
        return channel;
    }

    public static SimpleChannel findChannel(ResourceLocation name) {
        return CHANNELS.get(name);
    }
}
