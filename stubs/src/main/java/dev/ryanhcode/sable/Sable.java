// Stand-in of Sable's Sable: the HELPER the mod asks for velocities and tracked bodies.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    public static final class Helper {
        private Helper() {
        }

        /** The stand-in bodies do not spin, so every point moves with the body's linear velocity. */
        public Vector3d getVelocity(Level level, SubLevel subLevel, Vector3dc localPoint, Vector3d dest) {
            return dest.set(subLevel.getLinearVelocity());
        }

        /** The body the entity stands on, as the host set it. */
        public SubLevel getTrackingSubLevel(Entity entity) {
            return ((EntityMovementExtension) entity).sable$getTrackingSubLevel();
        }
    }
}
