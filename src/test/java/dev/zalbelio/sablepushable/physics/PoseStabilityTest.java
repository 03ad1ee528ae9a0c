/*
 * Checks PoseStability.shouldKeepUpright, which must hold a standing or crouching player upright
 * when a recent side contact leaves their box only slightly inside a body. pressInto moves the
 * player, clears the stored collision info, and optionally records a fresh collision with the
 * crate, so each case controls whether a contact exists.
 */
package dev.zalbelio.sablepushable.physics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalbelio.sablepushable.example.IntegratedServer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The crate's side is at x 0.8; a player at x 0.55 overlaps it by 0.05, at x 0.9 by 0.4. */
class PoseStabilityTest extends CrateFixture {
    ServerPlayer player;

    @BeforeEach
    void player() {
        player = host.serverPlayer;
    }

    void pressInto(double x, boolean contact) {
        host.placePlayer(x, 1.0, 0.5, null);
        // Clearing the info first means only the optional collide below counts as a contact.
        player.sable$setCollisionInfo(null);
        if (contact) {
            IntegratedServer.collide(player, WALK, FACE, crate);
        }
    }

    @Test
    void keepsStandingAndCrouchingAgainstASmallSideOverlap() {
        pressInto(0.55, true);

        assertTrue(PoseStability.shouldKeepUpright(player, Pose.STANDING));
        assertTrue(PoseStability.shouldKeepUpright(player, Pose.CROUCHING));
        // The same small overlap does not keep a swimming pose.
        assertFalse(PoseStability.shouldKeepUpright(player, Pose.SWIMMING));
    }

    @Test
    void looserOverlapIsAllowedForTenTicksAfterTheContact() {
        // At the moment of contact, the 0.4 overlap is beyond the allowed size.
        pressInto(0.9, true);
        assertFalse(PoseStability.shouldKeepUpright(player, Pose.STANDING));

        pressInto(0.9, false);
        // With the earlier contact still remembered, tickCount 10 gets the looser allowance and 11
        // no longer does.
        player.tickCount = 10;
        assertTrue(PoseStability.shouldKeepUpright(player, Pose.STANDING));
        player.tickCount = 11;
        assertFalse(PoseStability.shouldKeepUpright(player, Pose.STANDING));
    }

    @Test
    void refusesWithoutASideContactAndForBlockedBoxesAndBoxesClearOfBodies() {
        pressInto(0.55, false);
        // An upward normal is not a side contact, so even the small overlap is refused.
        IntegratedServer.collide(player, WALK, new Vector3d(0.0, 1.0, 0.0), crate);
        assertFalse(PoseStability.shouldKeepUpright(player, Pose.STANDING));

        // At x 0.5 the box only touches the crate face, and zero overlap is refused.
        pressInto(0.5, true);
        assertFalse(PoseStability.shouldKeepUpright(player, Pose.STANDING));

        pressInto(0.55, true);
        // Stone directly above the player blocks the upright box, so the pose is not kept.
        host.level.setBlockAndUpdate(new BlockPos(0, 2, 0), new BlockState("minecraft:stone"));
        assertFalse(PoseStability.shouldKeepUpright(player, Pose.STANDING));
    }
}
