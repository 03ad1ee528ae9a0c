/*
 * Builds push contacts from the collision info that Sable stores on the player for each move. For
 * every first-collision entry, it normalizes the collision direction and measures how fast the
 * attempted motion pointed into it. It then moves the reported point onto the player's
 * bounding-box surface, expressed in the target sub-level's local space. Candidates are sorted
 * fastest first, only those facing about the same way as the fastest are kept, and the list is
 * capped.
 */
package dev.zalbelio.sablepushable.client;

import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

record PushContact(
        SubLevel target,
        Vector3dc localContact,
        double approachSpeedPerTick,
        double normalX,
        double normalY,
        double normalZ,
        boolean horizontal
) {
    /**
     * Contacts slower than 0.0025 blocks per tick, which is 0.05 blocks per second at 20 ticks per
     * second, are dropped as grazing.
     */
    private static final double MIN_APPROACH_SPEED_PER_TICK = 0.0025;
    /**
     * With unit normals this is the cosine of the angle to the primary normal. 0.75 keeps normals
     * within about 41 degrees of it.
     */
    private static final double CONTACT_NORMAL_DOT_MINIMUM = 0.75;

    static List<PushContact> findAll(Player player, int maximumContacts) {
        SubLevelEntityCollision.CollisionInfo collision =
                ((EntityMovementExtension) player).sable$getCollisionInfo();
        // Missing or empty collision data yields an immutable empty list rather than an error.
        if (collision == null
                || collision.preDeltaMovement == null
                || collision.firstCollisions == null
                || collision.firstCollisions.isEmpty()) {
            return List.of();
        }

        Vec3 attemptedMotion = collision.preDeltaMovement;
        List<PushContact> candidates = new ArrayList<>(collision.firstCollisions.size());
        for (Map.Entry<SubLevel, SubLevelEntityCollision.FirstCollisionInfo> entry
                : collision.firstCollisions.entrySet()) {
            SubLevel target = entry.getKey();
            SubLevelEntityCollision.FirstCollisionInfo contact = entry.getValue();
            // The entry equal to preTrackingSubLevel is skipped, as is any sub-level that has
            // already been removed.
            if (target == collision.preTrackingSubLevel || target.isRemoved()) {
                continue;
            }

            Vector3dc normal = contact.globalDirection();
            double normalLength = normal.length();
            // A zero or non-finite direction cannot be normalized, so the entry is skipped instead
            // of being divided by a near-zero length.
            if (!Double.isFinite(normalLength) || normalLength < 1.0E-6) {
                continue;
            }

            double normalX = normal.x() / normalLength;
            double normalY = normal.y() / normalLength;
            double normalZ = normal.z() / normalLength;
            // Approach speed is the negated dot product of the attempted motion with the unit
            // normal. For example, motion (0.2, 0, 0) against normal (-1, 0, 0) gives 0.2, and
            // motion along the normal gives a negative value that is rejected.
            double approachSpeed = -(attemptedMotion.x * normalX
                    + attemptedMotion.y * normalY
                    + attemptedMotion.z * normalZ);
            if (approachSpeed < MIN_APPROACH_SPEED_PER_TICK) {
                continue;
            }

            Vector3dc localSurfaceContact = surfaceContact(
                    player,
                    target,
                    contact.localLocation(),
                    normalX,
                    normalY,
                    normalZ);
            candidates.add(new PushContact(
                    target,
                    localSurfaceContact,
                    approachSpeed,
                    normalX,
                    normalY,
                    normalZ,
                    contact.horizontal()));
        }

        if (candidates.isEmpty()) {
            return List.of();
        }

        // After the descending sort, the primary contact is the fastest one. Its dot product with
        // itself is 1, so the filter always keeps it and the list is never empty afterwards.
        candidates.sort(Comparator.comparingDouble(PushContact::approachSpeedPerTick).reversed());
        PushContact primary = candidates.getFirst();
        candidates.removeIf(candidate -> normalDot(primary, candidate) < CONTACT_NORMAL_DOT_MINIMUM);
        // The fastest contacts survive the cap. List.copyOf makes the returned list immutable in
        // both branches.
        if (candidates.size() > maximumContacts) {
            return List.copyOf(candidates.subList(0, maximumContacts));
        }
        return List.copyOf(candidates);
    }

    /**
     * Both normals are unit length, so this is the cosine of the angle between them.
     */
    private static double normalDot(PushContact first, PushContact second) {
        return first.normalX * second.normalX
                + first.normalY * second.normalY
                + first.normalZ * second.normalZ;
    }

    /**
     * Moves the collision point from the player's bounds center onto the bounding box's
     * support plane facing along the contact normal, returned in the target's local space.
     */
    private static Vector3dc surfaceContact(
            Player player,
            SubLevel target,
            Vector3dc localBoundsCenter,
            double normalX,
            double normalY,
            double normalZ
    ) {
        // The support distance is the box's half-extent projected on the normal. For a 0.6 by 1.8
        // by 0.6 box, normal (1, 0, 0) gives 0.3, and normal (0, 1, 0) gives 0.9.
        AABB bounds = player.getBoundingBox();
        double supportDistance = Math.abs(normalX) * bounds.getXsize() * 0.5
                + Math.abs(normalY) * bounds.getYsize() * 0.5
                + Math.abs(normalZ) * bounds.getZsize() * 0.5;
        // The offset is applied in global space because the normal is global. The point therefore
        // goes local to global, is shifted against the normal, and is mapped back with the same
        // logical pose.
        Vector3d globalContact = target.logicalPose()
                .transformPosition(localBoundsCenter, new Vector3d())
                .sub(normalX * supportDistance, normalY * supportDistance, normalZ * supportDistance);
        return target.logicalPose().transformPositionInverse(globalContact, new Vector3d());
    }
}
