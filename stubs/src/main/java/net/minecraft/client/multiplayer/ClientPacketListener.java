// Stand-in of Minecraft's ClientPacketListener: the client's connection to the integrated server.
package net.minecraft.client.multiplayer;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Encodes the payload with its registered codec, decodes it again and hands it to the server's handler. */
    public void send(ServerboundCustomPayloadPacket packet) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.find(packet.payload().type());
        if (registration == null) {
            throw new IllegalStateException("Unknown serverbound payload " + packet.payload().type().id());
        }
        deliver(registration, packet.payload());
    }

    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
                                                         CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        try {
            registration.codec().encode(buffer, (T) payload);
            T received = registration.codec().decode(buffer);
            if (buffer.isReadable()) {
                throw new DecoderException(buffer.readableBytes() + " bytes left after reading " + payload.type().id());
            }
            // Unlike a real connection, the handler runs at once on the calling thread, given a
            // context that yields only the server player.
            registration.handler().handle(received, () -> serverPlayer);
        } finally {
            buffer.release();
        }
    }
}
