// Stand-in of Sable's RigidBodyHandle: applies impulses to one body.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private final ServerSubLevel body;

    public RigidBodyHandle(ServerSubLevel body) {
        this.body = body;
    }

    /** Velocity changes by the impulse, turned into world space, over the mass; the stand-in bodies do not spin. */
    public void applyImpulseAtPoint(Vector3dc localPoint, Vector3dc localImpulse) {
        Vector3d globalImpulse = body.logicalPose().transformNormal(localImpulse, new Vector3d());
        body.getLinearVelocity().fma(1.0 / body.getMassTracker().getMass(), globalImpulse);
    }
}
