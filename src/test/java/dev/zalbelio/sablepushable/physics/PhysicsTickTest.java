/*
 * Checks what one physics tick applies after the player walks into bodies: the one-off impact, and
 * the continuous push. The push scales with sprinting, crouching, punch strength, traction,
 * climbing and water. Setting MAX_PUSH_FORCE to 0 leaves only the impact; setting IMPACT_TRANSFER
 * to 0 leaves only the push.
 */
package dev.zalbelio.sablepushable.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.index.SableAttributes;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.zalbelio.sablepushable.PushableConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class PhysicsTickTest extends CrateFixture {
    static final BlockState SLIME = new BlockState("minecraft:slime_block");

    @Test
    void impactIsSplitByMassAndRecoilsOnTheBodyStoodOn() {
        PushableConfig.MAX_PUSH_FORCE.set(0.0);
        ServerSubLevel raft = host.addBody(new Vector3d(-2.0, 0.0, -2.0), 100.0, PLANKS, 5, 5);
        ServerSubLevel chest = host.addBody(new Vector3d(0.8, 1.0, 1.0), 60.0, PLANKS, 1, 1);
        // Standing on the 100-mass raft makes it the body that takes the recoil of the impact.
        host.placePlayer(0.5, 1.0, 0.5, raft);

        host.tick(WALK, FACE, crate, chest);

        assertTrue(crate.getLinearVelocity().x > 0.0);
        // Masses 20 and 60 end with the same x speed, so the impact is shared in proportion to
        // mass.
        assertEquals(crate.getLinearVelocity().x, chest.getLinearVelocity().x, 1.0E-12);
        // The raft takes the opposite of the total momentum given. For example, with crate speed v
        // the raft gets -(20v + 60v) / 100 = -0.8v.
        assertEquals(-(20.0 * crate.getLinearVelocity().x + 60.0 * chest.getLinearVelocity().x),
                100.0 * raft.getLinearVelocity().x, 1.0E-9);
    }

    @Test
    void restitutionComesFromTheBlockHit() {
        PushableConfig.MAX_PUSH_FORCE.set(0.0);
        PhysicsBlockPropertyHelper.setRestitution(SLIME, 0.8);
        // The slime body sits on the player's -x side, mirroring the crate on the +x side.
        ServerSubLevel bouncy = host.addBody(new Vector3d(-0.8, 1.0, 0.0), 20.0, SLIME, 1, 1);

        host.tick(WALK, FACE, crate);
        // Walking back along -x with a +x normal gives the same impact against the slime body as
        // against the planks crate.
        host.tick(new Vec3(-0.2, 0.0, 0.0), new Vector3d(1.0, 0.0, 0.0), bouncy);

        // With the same mass and walk speed, restitution 0.8 turns the plain impact into 1 + 0.8 =
        // 1.8 times it, in the -x direction.
        assertEquals(-1.8 * crate.getLinearVelocity().x, bouncy.getLinearVelocity().x, 1.0E-12);
    }

    /** The speed one push tick gives the crate from rest, with no impact. */
    double pushOnce() {
        // getLinearVelocity returns the body's own vector, so zeroing it puts the crate back at
        // rest before each measurement.
        crate.getLinearVelocity().zero();
        host.tick(WALK, FACE, crate);
        return crate.getLinearVelocity().x;
    }

    @Test
    void continuousPushScalesWithMovementAndFooting() {
        PushableConfig.IMPACT_TRANSFER.set(0.0);
        // A cap of 1 keeps the cap, not traction, as the limit, so each modifier shows up as a
        // plain ratio of base.
        PushableConfig.MAX_PUSH_FORCE.set(1.0);
        ServerPlayer player = host.serverPlayer;
        double base = pushOnce();
        player.setSprinting(true);
        double sprinting = pushOnce();
        player.setSprinting(false);
        player.setPose(Pose.CROUCHING);
        double crouching = pushOnce();
        player.setPose(Pose.STANDING);
        // Punch strength 2 is expected to double the push.
        player.addAttribute(SableAttributes.PUNCH_STRENGTH, 2.0);
        double strong = pushOnce();

        assertTrue(base > 0.0);
        assertEquals(1.35 * base, sprinting, 1.0E-12);
        assertEquals(0.8 * base, crouching, 1.0E-12);
        assertEquals(2.0 * base, strong, 1.0E-12);

        // With the cap raised to 100, traction becomes the limit, so the push stays below 100
        // times base.
        PushableConfig.MAX_PUSH_FORCE.set(100.0);
        double tractionLimited = pushOnce();
        player.setOnClimbable(true);
        double climbing = pushOnce();
        // Climbing is still set here, yet the result is 0.35 of the traction-limited push, not 0.6
        // × 0.35. The water factor replaces the climbing factor rather than multiplying with it.
        player.setInWater(true);
        double swimming = pushOnce();

        assertTrue(tractionLimited < 100.0 * base);
        assertEquals(0.6 * tractionLimited, climbing, 1.0E-12);
        assertEquals(0.35 * tractionLimited, swimming, 1.0E-12);
    }
}
