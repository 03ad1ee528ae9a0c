// Stand-in of NeoForge's PacketDistributor: sends payloads through the client's connection.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        connection.send(new ServerboundCustomPayloadPacket(payload));
        for (CustomPacketPayload other : payloads) {
            connection.send(new ServerboundCustomPayloadPacket(other));
        }
    }
}
