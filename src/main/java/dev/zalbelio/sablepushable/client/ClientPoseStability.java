/*
 * Decides whether a standing or crouching pose may be kept even though the fit check failed: a
 * push contact must exist, the pose's box must be clear of ordinary level collisions, and the
 * sub-level overlap found for that box must count as a transient side overlap; any failed step
 * returns false.
 */
package dev.zalbelio.sablepushable.client;

import dev.zalbelio.sablepushable.physics.PoseStabilityMath;
import dev.ryanhcode.sable.mixinhelpers.CanFallAtleastHelper;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3d;

public final class ClientPoseStability {
    private ClientPoseStability() {}

    public static boolean shouldKeepUpright(final Player player, final Pose pose) {
        if (pose != Pose.STANDING && pose != Pose.CROUCHING) {
            return false;
        }

        // Only applies while the player has a push contact.
        if (PushContact.findAll(player, 1).isEmpty()) {
            return false;
        }

        // Shrinking the box by a tiny margin keeps one that sits exactly flush with neighbouring
        // surfaces from counting as a collision.
        final AABB bounds = player.getDimensions(pose)
                .makeBoundingBox(player.position())
                .deflate(1.0e-7);
        if (!player.level().noCollision(player, bounds)) {
            return false;
        }

        // Keep the pose only when the sub-level overlap is a transient side overlap.
        final Vector3d overlap = CanFallAtleastHelper.canFallAtleastWithSubLevels(player.level(), bounds);
        return overlap != null && PoseStabilityMath.isTransientSideOverlap(overlap.x, overlap.y, overlap.z);
    }
}
