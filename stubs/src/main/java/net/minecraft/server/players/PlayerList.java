// Stand-in of Minecraft's PlayerList: the connected server players by UUID.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new HashMap<>();

    public ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }

    /**
     * Unlike Minecraft's, only maps the player; no login steps.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.getUUID());
    }
}
