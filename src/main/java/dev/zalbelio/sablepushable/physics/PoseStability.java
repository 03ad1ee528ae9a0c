/*
 * Decides whether a player asking for a standing or crouching pose should be held upright against
 * a sub-level. It requires horizontal sub-level contact now or within the last 10 ticks, a
 * candidate box free of ordinary collision, and a small, mostly sideways sub-level overlap. The
 * last contact tick is kept per player in a shared map.
 */
package dev.zalbelio.sablepushable.physics;

import dev.ryanhcode.sable.mixinhelpers.CanFallAtleastHelper;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3d;

public final class PoseStability {
    private static final int CONTACT_GRACE_TICKS = 10;
    /**
     * Maps each player to the tickCount of their last direct horizontal sub-level contact. Weak
     * keys let an entry be collected once the player is no longer referenced.
     */
    private static final Map<Player, Integer> LAST_HORIZONTAL_CONTACT =
            Collections.synchronizedMap(new WeakHashMap<>());

    private PoseStability() {}

    public static boolean shouldKeepUpright(Player player, Pose requestedPose) {
        if (requestedPose != Pose.STANDING && requestedPose != Pose.CROUCHING) {
            return false;
        }

        boolean directContact = hasHorizontalContact(player);
        if (directContact) {
            LAST_HORIZONTAL_CONTACT.put(player, player.tickCount);
        } else {
            Integer lastContactTick = LAST_HORIZONTAL_CONTACT.get(player);
            // Example: with contact at tick 100, tick 110 is still inside the grace period (a
            // difference of 10). At tick 111 the entry is dropped and the method returns false.
            if (lastContactTick == null || player.tickCount - lastContactTick > CONTACT_GRACE_TICKS) {
                LAST_HORIZONTAL_CONTACT.remove(player);
                return false;
            }
        }

        // Shrinking the box by a tiny amount stops a box that only touches neighbouring surfaces
        // from counting as a collision.
        double inset = 1.0e-7;
        AABB candidate = player.getDimensions(requestedPose)
                .makeBoundingBox(player.position())
                .deflate(inset);
        if (!player.level().noCollision(player, candidate)) {
            // The pose is blocked by ordinary collision.
            return false;
        }

        // Only a small, mostly horizontal overlap with a sub-level keeps the player upright.
        Vector3d overlap = CanFallAtleastHelper.canFallAtleastWithSubLevels(player.level(), candidate);
        // A null overlap means no sub-level result, so the method returns false. Without direct
        // contact, the looser grace-period horizontal limit applies.
        return overlap != null
                && PoseStabilityMath.isTransientSideOverlap(overlap.x, overlap.y, overlap.z, !directContact);
    }

    private static boolean hasHorizontalContact(Player player) {
        SubLevelEntityCollision.CollisionInfo collision = ((EntityMovementExtension) player).sable$getCollisionInfo();
        if (collision == null || collision.firstCollisions == null) {
            return false;
        }

        for (Map.Entry<SubLevel, SubLevelEntityCollision.FirstCollisionInfo> entry
                : collision.firstCollisions.entrySet()) {
            // Removed sub-levels are skipped, and the first live horizontal contact ends the
            // search.
            if (!entry.getKey().isRemoved() && entry.getValue().horizontal()) {
                return true;
            }
        }
        return false;
    }
}
