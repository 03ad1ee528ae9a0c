// Stand-in of Sable's SubLevel: a body with an id, a pose, a velocity and a removed flag.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public abstract class SubLevel {
    private final UUID id;
    private final Pose3d pose;
    private final Vector3d linearVelocity = new Vector3d();
    private boolean removed;

    protected SubLevel(UUID id, Vector3dc position) {
        this.id = id;
        this.pose = new Pose3d(position, new Quaterniond());
    }

    public UUID getUniqueId() {
        return id;
    }

    public Pose3d logicalPose() {
        return pose;
    }

    public Vector3d getLinearVelocity() {
        return linearVelocity;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }
}
