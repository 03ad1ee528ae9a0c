/*
 * Sends ConfigUpdatePayload through PacketDistributor.sendToServer and checks the server's
 * response. A permitted player gets the values applied, saved to the file and confirmed by a
 * message; a player below permission level 2 is refused and the defaults stay; an unloaded config
 * is reported as unavailable. Each test starts a fresh server whose stop unloads the config, so
 * every test begins on defaults.
 */
package dev.zalbelio.sablepushable.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zalbelio.sablepushable.ConfigSnapshot;
import dev.zalbelio.sablepushable.PushableConfig;
import dev.zalbelio.sablepushable.example.IntegratedServer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigUpdatePayloadTest {
    /**
     * Every value is within range, so sanitizing leaves it unchanged and the snapshot can be
     * compared with the request directly.
     */
    private static final ConfigSnapshot REQUESTED = new ConfigSnapshot(false, 12.5, 3.0, 1.25, 2.0, 0.5, 1.5, 0.25, 4.0, 5);

    @TempDir
    Path dir;
    IntegratedServer host;

    @BeforeEach
    void start() {
        host = new IntegratedServer(dir);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void allowedPlayerGetsTheConfigAppliedAndSaved() throws Exception {
        PacketDistributor.sendToServer(new ConfigUpdatePayload(REQUESTED));

        assertEquals(REQUESTED, PushableConfig.snapshot());
        assertEquals("Sable: Pushable settings saved.", lastMessage());
        // The file holding 12.5 shows that an allowed update is saved to disk as well as applied.
        assertEquals(true, Files.readString(host.configFile).contains("max_push_force = 12.5"));
    }

    @Test
    void playerWithoutPermissionIsDenied() {
        host.serverPlayer.setPermissionLevel(1);

        PacketDistributor.sendToServer(new ConfigUpdatePayload(REQUESTED));

        assertEquals(ConfigSnapshot.defaults(), PushableConfig.snapshot());
        assertEquals("You need permission level 2 to change Sable: Pushable settings.", lastMessage());
    }

    @Test
    void unloadedConfigIsReportedUnavailable() {
        // Unloaded after startup, so the payload reaches a server whose config is not loaded.
        IntegratedServer.serverConfig().unload();

        PacketDistributor.sendToServer(new ConfigUpdatePayload(REQUESTED));

        assertEquals("Sable: Pushable settings are not available: the server config is not loaded.", lastMessage());
    }

    private String lastMessage() {
        // The message the server sent last to the player, which each test compares with the
        // expected reply.
        return host.serverPlayer.receivedMessages().getLast().getString();
    }
}
