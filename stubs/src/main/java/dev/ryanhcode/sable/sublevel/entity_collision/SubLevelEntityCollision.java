// Stand-in of Sable's SubLevelEntityCollision: what an entity's last move ran into.
package dev.ryanhcode.sable.sublevel.entity_collision;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;

public final class SubLevelEntityCollision {
    private SubLevelEntityCollision() {
    }

    public static class CollisionInfo {
        public Vec3 preDeltaMovement;
        public Map<SubLevel, FirstCollisionInfo> firstCollisions;
        public SubLevel preTrackingSubLevel;

        public CollisionInfo(Vec3 preDeltaMovement, Map<SubLevel, FirstCollisionInfo> firstCollisions,
                             SubLevel preTrackingSubLevel) {
            this.preDeltaMovement = preDeltaMovement;
            this.firstCollisions = firstCollisions;
            this.preTrackingSubLevel = preTrackingSubLevel;
        }
    }

    /**
     * @param localLocation the entity's box centre in the body's local space
     * @param globalDirection the outward normal of the body's face, pointing back at the entity
     */
    public record FirstCollisionInfo(Vector3dc localLocation, Vector3dc globalDirection, boolean horizontal) {
    }
}
