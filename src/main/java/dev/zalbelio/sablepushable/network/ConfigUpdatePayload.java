/*
 * Carries a full config snapshot from client to server so that a permitted player can change the
 * mod's settings. write and read encode the snapshot field by field in one fixed order. On
 * receipt, handle applies the snapshot only for a server player with permission level 2 and
 * reports the outcome as a chat message.
 */
package dev.zalbelio.sablepushable.network;

import dev.zalbelio.sablepushable.ConfigSnapshot;
import dev.zalbelio.sablepushable.PushableConfig;
import dev.zalbelio.sablepushable.SablePushable;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ConfigUpdatePayload(ConfigSnapshot config) implements CustomPacketPayload {
    /**
     * Identifies this payload type under the mod's namespace.
     */
    public static final Type<ConfigUpdatePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(SablePushable.MOD_ID, "config_update"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigUpdatePayload> STREAM_CODEC =
            StreamCodec.of(ConfigUpdatePayload::write, ConfigUpdatePayload::read);

    /**
     * Must read in exactly the order write uses: one boolean, eight doubles and one int, 69 bytes
     * in all.
     */
    private static ConfigUpdatePayload read(final ByteBuf buffer) {
        return new ConfigUpdatePayload(new ConfigSnapshot(
                buffer.readBoolean(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readInt()));
    }

    private static void write(final ByteBuf buffer, final ConfigUpdatePayload payload) {
        final ConfigSnapshot config = payload.config();
        buffer.writeBoolean(config.enabled());
        buffer.writeDouble(config.maxPushForce());
        buffer.writeDouble(config.maxPushSpeed());
        buffer.writeDouble(config.playerMass());
        buffer.writeDouble(config.tractionCoefficient());
        buffer.writeDouble(config.impactTransfer());
        buffer.writeDouble(config.sprintMultiplier());
        buffer.writeDouble(config.crouchMultiplier());
        buffer.writeDouble(config.maxContactDistance());
        buffer.writeInt(config.contactTimeoutTicks());
    }

    public static void handle(final ConfigUpdatePayload payload, final IPayloadContext context) {
        // Acts only when the sender resolves to a ServerPlayer; any other context is ignored
        // without a reply.
        if (context.player() instanceof final ServerPlayer player) {
            // This is the gate the client screen only mirrors; a player without permission gets a
            // message, and nothing is applied.
            if (!player.hasPermissions(2)) {
                player.sendSystemMessage(
                        Component.translatable("sable_pushable.config.message.permission_denied"));
                return;
            }

            // The boolean returned by apply picks between the saved and unavailable messages.
            if (PushableConfig.apply(payload.config(), true)) {
                player.sendSystemMessage(
                        Component.translatable("sable_pushable.config.message.saved"));
            } else {
                player.sendSystemMessage(
                        Component.translatable("sable_pushable.config.message.unavailable"));
            }
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
