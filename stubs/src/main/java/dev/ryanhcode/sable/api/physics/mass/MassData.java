// Stand-in of Sable's MassData: a body's mass and centre of mass.
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Vector3dc;

public class MassData {
    private final double mass;
    private final Vector3dc centerOfMass;

    public MassData(double mass, Vector3dc centerOfMass) {
        this.mass = mass;
        this.centerOfMass = centerOfMass;
    }

    public double getMass() {
        return mass;
    }

    /** Null for a body with no blocks. */
    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    public boolean isInvalid() {
        return mass <= 0.0;
    }

    /** Without rotation, the inverse mass seen along any normal at any point is 1 / mass. */
    public double getInverseNormalMass(Vector3dc localPoint, Vector3dc localNormal) {
        return 1.0 / mass;
    }
}
