// Stand-in of Minecraft's ServerPlayer: the server side of a player, keeping its chat messages.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();
    private Vec3 knownMovement = Vec3.ZERO;

    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level, uuid);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public Vec3 getKnownMovement() {
        return knownMovement;
    }

    public void setKnownMovement(Vec3 knownMovement) {
        this.knownMovement = knownMovement;
    }

    /**
     * The message is kept in a list and printed, rather than sent to the client as Minecraft does.
     */
    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[message to " + getUUID() + "] " + message.getString());
    }

    public List<Component> receivedMessages() {
        return messages;
    }
}
