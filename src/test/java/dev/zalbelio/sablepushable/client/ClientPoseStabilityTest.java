/*
 * Checks ClientPoseStability.shouldKeepUpright on the client player against one stone crate: the
 * standing pose is kept only while a sideways collision has an attempted move and no block stands
 * in the way, and the swimming pose is not kept.
 */
package dev.zalbelio.sablepushable.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.zalbelio.sablepushable.example.IntegratedServer;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientPoseStabilityTest {
    @TempDir
    Path dir;
    IntegratedServer host;

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void keepsThePoseOnlyWithAPushContactAndNoBlockInTheWay() {
        host = new IntegratedServer(dir);
        ServerSubLevel crate = host.addBody(new Vector3d(0.8, 1.0, 0.0), 20.0, new BlockState("minecraft:stone"), 1, 1);
        // x 0.55 puts the player near the crate's face at x 0.8; null means the player stands on
        // no body.
        host.placePlayer(0.55, 1.0, 0.5, null);

        IntegratedServer.collide(host.localPlayer, new Vec3(0.2, 0.0, 0.0), new Vector3d(-1.0, 0.0, 0.0), crate);
        assertTrue(ClientPoseStability.shouldKeepUpright(host.localPlayer, Pose.STANDING));
        assertFalse(ClientPoseStability.shouldKeepUpright(host.localPlayer, Pose.SWIMMING));

        // The same contact with zero attempted movement is expected not to count as a push.
        IntegratedServer.collide(host.localPlayer, new Vec3(0.0, 0.0, 0.0), new Vector3d(-1.0, 0.0, 0.0), crate);
        assertFalse(ClientPoseStability.shouldKeepUpright(host.localPlayer, Pose.STANDING));

        IntegratedServer.collide(host.localPlayer, new Vec3(0.2, 0.0, 0.0), new Vector3d(-1.0, 0.0, 0.0), crate);
        // The stone at block (0, 2, 0) sits in the player's standing box above x 0.55, z 0.5, so
        // standing is refused even with the push contact restored.
        host.level.setBlockAndUpdate(new BlockPos(0, 2, 0), new BlockState("minecraft:stone"));
        assertFalse(ClientPoseStability.shouldKeepUpright(host.localPlayer, Pose.STANDING));
    }
}
