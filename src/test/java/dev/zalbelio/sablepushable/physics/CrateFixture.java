/*
 * Base for the physics tests. Before each test it starts a fresh integrated server in a temporary
 * directory and adds one crate body, and after each test it stops the server. WALK and FACE are
 * the movement and contact normal that subclasses pass to tick and collide to walk the player into
 * the crate's face.
 */
package dev.zalbelio.sablepushable.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.zalbelio.sablepushable.example.IntegratedServer;

import java.nio.file.Path;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A running server with a 20-mass crate whose side is at x 0.8, and the player on the ground beside it. */
abstract class CrateFixture {
    static final Vec3 WALK = new Vec3(0.2, 0.0, 0.0);
    /**
     * The normal points along -x, against WALK, as seen by a player walking +x into the crate.
     */
    static final Vector3d FACE = new Vector3d(-1.0, 0.0, 0.0);
    static final BlockState PLANKS = new BlockState("minecraft:oak_planks");

    @TempDir
    Path dir;
    IntegratedServer host;
    ServerSubLevel crate;

    @BeforeEach
    void start() {
        host = new IntegratedServer(dir);
        crate = host.addBody(new Vector3d(0.8, 1.0, 0.0), 20.0, PLANKS, 1, 1);
        // Null means the player stands on the ground rather than on a body. At x 0.5 the player's
        // box reaches exactly to the crate face at 0.8.
        host.placePlayer(0.5, 1.0, 0.5, null);
    }

    @AfterEach
    void stop() {
        host.stop();
    }
}
