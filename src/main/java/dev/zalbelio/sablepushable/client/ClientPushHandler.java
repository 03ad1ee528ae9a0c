/*
 * Runs after each client tick. It collects the local player's current contacts with Sable
 * sub-levels through PushContact.findAll and sends them all to the server in one
 * PushIntentPayload. Nothing is sent on ticks with no qualifying contact.
 */
package dev.zalbelio.sablepushable.client;

import dev.zalbelio.sablepushable.SablePushable;
import dev.zalbelio.sablepushable.network.PushIntentPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3dc;

@EventBusSubscriber(modid = SablePushable.MOD_ID, value = Dist.CLIENT)
public final class ClientPushHandler {
    private ClientPushHandler() {
    }

    @SubscribeEvent
    public static void afterClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // No contacts are reported without a player or a connection, or while the player is a
        // spectator, dead, riding something or flying.
        if (player == null
                || minecraft.getConnection() == null
                || player.isSpectator()
                || !player.isAlive()
                || player.isPassenger()
                || player.getAbilities().flying) {
            return;
        }

        // The result is already capped at the payload's MAX_CONTACTS, so the packet never carries
        // more contacts than the payload allows.
        List<PushContact> contacts = PushContact.findAll(player, PushIntentPayload.MAX_CONTACTS);
        if (contacts.isEmpty()) {
            return;
        }

        List<PushIntentPayload.Contact> payloadContacts = new ArrayList<>(contacts.size());
        for (PushContact contact : contacts) {
            Vector3dc localContact = contact.localContact();
            // The target is identified by its UUID. The local contact point keeps double
            // precision, while the normal and speed are narrowed to float. Approach speed is
            // clamped to the range 0 to 4 blocks per tick, so 5.2 is sent as 4.0.
            payloadContacts.add(new PushIntentPayload.Contact(
                    contact.target().getUniqueId(),
                    localContact.x(), localContact.y(), localContact.z(),
                    (float) contact.normalX(),
                    (float) contact.normalY(),
                    (float) contact.normalZ(),
                    (float) Mth.clamp(contact.approachSpeedPerTick(), 0.0, 4.0)));
        }

        PushIntentPayload payload = new PushIntentPayload(payloadContacts);
        minecraft.getConnection().send(new ServerboundCustomPayloadPacket(payload));
    }
}
