/*
 * Checks the push-intent packet format. Two contacts are encoded, and decoding them must give back
 * an equal payload of the expected byte size. Both the constructor and the stream codec must
 * refuse an empty contact list and one with more than four contacts.
 */
package dev.zalbelio.sablepushable.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.handler.codec.DecoderException;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PushIntentPayloadTest {
    private static final PushIntentPayload.Contact CONTACT =
            new PushIntentPayload.Contact(UUID.randomUUID(), 1.5, -2.25, 3.0, -1.0F, 0.0F, 0.5F, 0.2F);

    @Test
    void roundTripsThroughItsCodec() {
        PushIntentPayload payload = new PushIntentPayload(List.of(CONTACT,
                new PushIntentPayload.Contact(UUID.randomUUID(), 0.0, 0.0, 0.0, 0.0F, 1.0F, 0.0F, 0.01F)));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();

        PushIntentPayload.STREAM_CODEC.encode(buffer, payload);

        // One count byte plus 56 bytes per contact. That is the size of a UUID (16 bytes), three
        // doubles (24 bytes) and four floats (16 bytes).
        assertEquals(1 + 2 * 56, buffer.readableBytes());
        // Equality is record-style value equality, so each field of both contacts has to survive
        // the round trip.
        assertEquals(payload, PushIntentPayload.STREAM_CODEC.decode(buffer));
    }

    @Test
    void refusesNoContactsOrMoreThanFour() {
        // The constructor enforces the 1..4 range with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new PushIntentPayload(List.of()));
        assertThrows(IllegalArgumentException.class, () -> new PushIntentPayload(Collections.nCopies(5, CONTACT)));

        // Each buffer holds only the count byte. Decoding it must fail with the codec's
        // DecoderException rather than the constructor's IllegalArgumentException.
        for (int count : new int[] {0, 5}) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            buffer.writeByte(count);
            assertThrows(DecoderException.class, () -> PushIntentPayload.STREAM_CODEC.decode(buffer));
        }
    }
}
