/*
 * Carries one to four push contacts from a client to the server. Each contact names a target by
 * UUID and gives a contact point, an outward normal and an approach speed. The compact constructor
 * enforces the count and stores an unmodifiable copy. read checks the count byte before reading
 * any contact and then goes through the same constructor. On the server, handle passes the whole
 * payload to PushManager.accept for the sending player.
 */
package dev.zalbelio.sablepushable.network;

import dev.zalbelio.sablepushable.SablePushable;
import dev.zalbelio.sablepushable.physics.PushManager;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PushIntentPayload(List<PushIntentPayload.Contact> contacts) implements CustomPacketPayload {
    /**
     * Bounds both the constructor check and the decoder check, and keeps the count small enough
     * for one written byte.
     */
    public static final int MAX_CONTACTS = 4;
    public static final Type<PushIntentPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(SablePushable.MOD_ID, "push_intent"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PushIntentPayload> STREAM_CODEC =
            StreamCodec.of(PushIntentPayload::write, PushIntentPayload::read);

    public PushIntentPayload {
        if (contacts == null || contacts.isEmpty() || contacts.size() > MAX_CONTACTS) {
            throw new IllegalArgumentException("Push intent must contain between 1 and 4 contacts");
        }
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list cannot
        // reach the payload; it also throws on null elements.
        contacts = List.copyOf(contacts);
    }

    private static PushIntentPayload read(final ByteBuf buffer) {
        // The count is read unsigned, 0 to 255; anything outside 1..4 stops decoding with
        // DecoderException before any contact bytes are read.
        final int count = buffer.readUnsignedByte();
        if (count < 1 || count > MAX_CONTACTS) {
            throw new DecoderException("Invalid Sable push contact count: " + count);
        }

        final List<Contact> contacts = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Each contact takes 56 bytes: 16 for the two UUID halves, 24 for three doubles and 16
            // for four floats, so a full payload is 1 + 4 * 56 = 225 bytes.
            contacts.add(new Contact(new UUID(buffer.readLong(), buffer.readLong()),
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                    buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                    buffer.readFloat()));
        }
        return new PushIntentPayload(contacts);
    }

    private static void write(final ByteBuf buffer, final PushIntentPayload payload) {
        // The constructor caps the size at 4, so one byte always holds it.
        buffer.writeByte(payload.contacts().size());
        for (final Contact contact : payload.contacts()) {
            buffer.writeLong(contact.targetId().getMostSignificantBits());
            buffer.writeLong(contact.targetId().getLeastSignificantBits());
            buffer.writeDouble(contact.contactX());
            buffer.writeDouble(contact.contactY());
            buffer.writeDouble(contact.contactZ());
            buffer.writeFloat(contact.outwardNormalX());
            buffer.writeFloat(contact.outwardNormalY());
            buffer.writeFloat(contact.outwardNormalZ());
            buffer.writeFloat(contact.approachSpeedPerTick());
        }
    }

    public static void handle(final PushIntentPayload payload, final IPayloadContext context) {
        if (context.player() instanceof final ServerPlayer player) {
            PushManager.accept(player, payload);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The component order here matches the wire order used by read and write.
     */
    public record Contact(UUID targetId, double contactX, double contactY, double contactZ,
                          float outwardNormalX, float outwardNormalY, float outwardNormalZ,
                          float approachSpeedPerTick) {
    }
}
