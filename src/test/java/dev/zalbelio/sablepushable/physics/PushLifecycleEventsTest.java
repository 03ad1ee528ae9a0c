/*
 * Checks the event handlers around a push. When a server player jumps off a body, a downward
 * impulse is queued on that body for the next physics tick. Logout, dimension change, level unload
 * and server stop end the player's push, while events about another player or another level leave
 * it running. Each test gets its own server, with the player on a 100-mass raft.
 */
package dev.zalbelio.sablepushable.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.zalbelio.sablepushable.PushableConfig;
import dev.zalbelio.sablepushable.example.IntegratedServer;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PushLifecycleEventsTest {
    @TempDir
    Path dir;
    IntegratedServer host;
    ServerSubLevel raft;

    @BeforeEach
    void start() {
        host = new IntegratedServer(dir);
        raft = host.addBody(new Vector3d(-2.0, 0.0, -2.0), 100.0, CrateFixture.PLANKS, 5, 5);
        host.placePlayer(0.5, 1.0, 0.5, raft);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void jumpingOffABodyPushesItDownAtTheNextPhysicsTick() {
        host.serverPlayer.setDeltaMovement(new Vec3(0.0, 0.42, 0.0));

        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(host.serverPlayer));
        // Nothing is applied during the event itself; the impulse waits for the physics tick.
        assertEquals(0.0, raft.getLinearVelocity().y);
        host.physics.tick(IntegratedServer.TIME_STEP);

        // 0.42 × 20.0 = 8.4 is the speed argument PushMathTest passes to reactionImpulse. The
        // product here is 0.75 × 8.4 × 0.85 × 0.35 ≈ 1.874.
        double impulse = 0.75 * 0.42 * 20.0 * 0.85 * 0.35;
        // Dividing the impulse by the raft's mass of 100 gives about -0.01874 in y.
        assertEquals(-impulse / 100.0, raft.getLinearVelocity().y, 1.0E-12);
    }

    @Test
    void noReactionForAClientPlayerOrWithoutUpwardSpeed() {
        host.localPlayer.setDeltaMovement(new Vec3(0.0, 0.42, 0.0));
        // A jump by the client-side player must be ignored.
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(host.localPlayer));
        host.serverPlayer.setDeltaMovement(new Vec3(0.0, -0.1, 0.0));
        // A jump with downward speed must be ignored as well.
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(host.serverPlayer));
        host.physics.tick(IntegratedServer.TIME_STEP);

        assertEquals(0.0, raft.getLinearVelocity().y);
    }

    @Test
    void logoutDimensionChangeUnloadAndStopDropOnlyTheirOwnPush() {
        // With impact transfer off, any rise in speed comes from the continuous push alone.
        PushableConfig.IMPACT_TRANSFER.set(0.0);
        ServerSubLevel crate = host.addBody(new Vector3d(0.8, 1.0, 0.0), 20.0, CrateFixture.PLANKS, 1, 1);
        // The player steps off the raft so the crate can be pushed from the ground.
        host.placePlayer(0.5, 1.0, 0.5, null);
        ServerLevel nether = new ServerLevel(host.server,
                new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether")));
        // The first two events concern another player and another level and must leave the push.
        // Each of the last four concerns this player, its level or the whole server and must end
        // the push.
        List<Event> events = List.of(new PlayerEvent.PlayerLoggedOutEvent(new ServerPlayer(host.level, UUID.randomUUID())),
                new LevelEvent.Unload(nether), new PlayerEvent.PlayerLoggedOutEvent(host.serverPlayer),
                new PlayerEvent.PlayerChangedDimensionEvent(host.serverPlayer),
                new LevelEvent.Unload(host.level), new ServerStoppedEvent());
        for (int index = 0; index < events.size(); index++) {
            // Each round first re-establishes the push, then posts one event and runs a physics
            // tick.
            host.tick(CrateFixture.WALK, CrateFixture.FACE, crate);
            double pushed = crate.getLinearVelocity().x;

            NeoForge.EVENT_BUS.post(events.get(index));
            host.physics.tick(IntegratedServer.TIME_STEP);

            // A speed above the value after the push tick means the push survived the event; this
            // is expected only for the first two events.
            assertEquals(index < 2, crate.getLinearVelocity().x > pushed, events.get(index).getClass().getSimpleName());
        }
    }
}
