// Stand-in of Sable's body pose: a position and a rotation mapping local space to world space.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class Pose3d {
    public final Vector3d position;
    public final Quaterniond orientation;

    public Pose3d(Vector3dc position, Quaterniond orientation) {
        this.position = new Vector3d(position);
        this.orientation = orientation;
    }

    public Vector3d transformPosition(Vector3dc local, Vector3d dest) {
        return orientation.transform(local, dest).add(position);
    }

    public Vector3d transformPositionInverse(Vector3dc global, Vector3d dest) {
        return orientation.transformInverse(dest.set(global).sub(position));
    }

    public Vector3d transformNormal(Vector3dc local, Vector3d dest) {
        return orientation.transform(local, dest);
    }

    public Vector3d transformNormalInverse(Vector3dc global, Vector3d dest) {
        return orientation.transformInverse(global, dest);
    }
}
