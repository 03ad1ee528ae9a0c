/*
 * Drives the client push handler through ClientTickEvent.Post with hand-built collision info and
 * records every outgoing PushIntentPayload by replacing the client connection. One test touches
 * nine bodies at different face angles and checks which four are reported, their order, and the
 * approach speed and contact point of the first. The other checks that nothing is sent while the
 * player is a spectator, dead, a passenger or flying, or while nothing is touched.
 */
package dev.zalbelio.sablepushable.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;
import dev.zalbelio.sablepushable.example.IntegratedServer;
import dev.zalbelio.sablepushable.network.PushIntentPayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientPushHandlerTest {
    @TempDir
    Path dir;
    IntegratedServer host;
    /**
     * The cast inside the connection fails the test if any other payload type is sent.
     */
    final List<PushIntentPayload> sent = new ArrayList<>();
    /**
     * Shared by every touch call and passed unchanged to each clientTick, so contacts build up
     * across a test.
     */
    final Map<SubLevel, SubLevelEntityCollision.FirstCollisionInfo> collisions = new LinkedHashMap<>();

    @BeforeEach
    void start() {
        host = new IntegratedServer(dir);
        host.placePlayer(0.5, 1.0, 0.5, null);
        // Overrides send so payloads land in the list instead of being delivered.
        Minecraft.getInstance().setConnection(new ClientPacketListener(host.serverPlayer) {
            @Override
            public void send(ServerboundCustomPayloadPacket packet) {
                sent.add((PushIntentPayload) packet.payload());
            }
        });
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /** A body hit on a face whose outward normal points back along -x, turned the given angle towards -z. */
    ServerSubLevel touch(double degrees) {
        // Every body sits at the same place; only the face normal given to its collision differs.
        ServerSubLevel body = host.addBody(new Vector3d(0.8, 1.0, 0.0), 20.0, new BlockState("minecraft:stone"), 1, 1);
        double angle = Math.toRadians(degrees);
        // The normal is -x turned towards -z: at 30 degrees it is about (-0.866, 0, -0.5). The
        // local centre is the same for every body.
        collisions.put(body, new SubLevelEntityCollision.FirstCollisionInfo(
                new Vector3d(-0.3, 0.9, 0.5), new Vector3d(-Math.cos(angle), 0.0, -Math.sin(angle)), true));
        return body;
    }

    void clientTick(SubLevel tracked) {
        host.localPlayer.sable$setCollisionInfo(
                new SubLevelEntityCollision.CollisionInfo(new Vec3(0.2, 0.0, 0.0), collisions, tracked));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Test
    void sendsTheFourFastestContactsFacingTheFastestOne() {
        // Approach speed is 0.2 times the cosine of the angle: 30 degrees gives 0.173, 45 gives
        // 0.141, 55 gives 0.115, 65 gives 0.085 and 70 gives 0.068. The -35 degree face is
        // expected to be left out although its 0.164 beats 45 degrees, and 180 degrees points
        // along +x, moving away.
        ServerSubLevel fastest = touch(30.0);
        ServerSubLevel second = touch(45.0);
        touch(-35.0);
        ServerSubLevel third = touch(55.0);
        ServerSubLevel fourth = touch(65.0);
        touch(70.0);
        touch(180.0);
        // A body marked removed is expected not to be reported, even at the best angle.
        touch(30.0).markRemoved();
        // The body the player tracks is also touched at 30 degrees and is expected not to be
        // reported.
        ServerSubLevel tracked = touch(30.0);

        clientTick(tracked);

        assertEquals(1, sent.size());
        List<PushIntentPayload.Contact> contacts = sent.getFirst().contacts();
        assertEquals(List.of(fastest.getUniqueId(), second.getUniqueId(), third.getUniqueId(), fourth.getUniqueId()),
                contacts.stream().map(PushIntentPayload.Contact::targetId).toList());
        double cos = Math.cos(Math.toRadians(30.0));
        double sin = Math.sin(Math.toRadians(30.0));
        // The move projected onto the reversed normal: 0.2 × cos 30° ≈ 0.1732.
        assertEquals(0.2 * cos, contacts.getFirst().approachSpeedPerTick(), 1.0E-6);
        // The box centre moved onto the box's support plane along the normal, in the body's space.
        double support = 0.3 * (cos + sin);
        // At 30 degrees, support = 0.3 × (0.866 + 0.5) ≈ 0.410, so contactX ≈ 0.5 + 0.355 − 0.8 ≈
        // 0.055 and contactZ ≈ 0.5 + 0.205 ≈ 0.705; the 0.5 terms are the player's x and z, and
        // 0.8 is the body's x.
        assertEquals(0.5 + support * cos - 0.8, contacts.getFirst().contactX(), 1.0E-9);
        assertEquals(0.5 + support * sin, contacts.getFirst().contactZ(), 1.0E-9);
    }

    @Test
    void sendsNothingWhenThePlayerCannotPushOrTouchesNothing() {
        LocalPlayer player = host.localPlayer;
        // No body has been touched yet, so the map is empty and nothing may be sent.
        clientTick(null);
        touch(0.0);
        // Each consumer switches one state that should stop pushing; true turns it on and false
        // off.
        List<Consumer<Boolean>> states = List.of(player::setSpectator, dead -> player.setAlive(!dead),
                player::setPassenger, flying -> player.getAbilities().flying = flying);
        for (Consumer<Boolean> state : states) {
            state.accept(true);
            clientTick(null);
            // Switched back before the next state, so only one blocking state is active per tick.
            state.accept(false);
        }
        assertEquals(0, sent.size());

        // With every state cleared, the same contact sends exactly one payload, showing the
        // earlier silence came from the states.
        clientTick(null);
        assertEquals(1, sent.size());
    }
}
