// Stand-in of NeoForge's PayloadRegistrar: records serverbound payload types with their codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new ConcurrentHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** The stand-in runs every handler on the caller's thread, which is the host's main thread. */
    public PayloadRegistrar executesOn(HandlerThread thread) {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Registration<>(version, codec, handler));
        return this;
    }

    public static Registration<?> find(CustomPacketPayload.Type<?> type) {
        return TO_SERVER.get(type.id());
    }

    public record Registration<T extends CustomPacketPayload>(
            String version,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }
}
