package dev.zalbelio.sablepushable.physics;

public final class PushMath {
    private PushMath() {}

    /**
     * Returns an impulse clamp that cannot bring the target's projected velocity above
     * {@code maximumSpeed} when applied for one complete tick.
     */
    public static double limitContinuousImpulse(
            double availableForce, double dt, double maximumSpeed,
            double projectedSpeed, double totalInverseMass) {
        // Any non-finite or non-positive input gives no impulse rather than a partial or negative
        // one.
        if (!Double.isFinite(availableForce) || !Double.isFinite(dt) || !Double.isFinite(maximumSpeed)
                || !Double.isFinite(projectedSpeed) || !Double.isFinite(totalInverseMass)
                || availableForce <= 0.0 || dt <= 0.0 || maximumSpeed <= 0.0 || totalInverseMass <= 0.0) {
            return 0.0;
        }

        double remainingSpeed = maximumSpeed - projectedSpeed;
        if (!Double.isFinite(remainingSpeed) || remainingSpeed <= 0.0) {
            return 0.0;
        }

        // Force tapers linearly as the target nears maximum speed. Example: max 4, projected 3
        // gives fraction 0.25.
        double usableForceFraction = Math.clamp(remainingSpeed / maximumSpeed, 0.0, 1.0);
        double forceImpulse = availableForce * usableForceFraction * dt;
        // Impulse that by itself would close the remaining gap: remaining speed over total inverse
        // mass. Example: remaining 1, inverse mass 0.5 gives 2.
        double speedImpulse = remainingSpeed / totalInverseMass;
        if (Double.isNaN(forceImpulse) || Double.isNaN(speedImpulse)) {
            return 0.0;
        }
        // The smaller of the force and speed limits wins, so neither one can push the velocity
        // past the maximum.
        return Math.max(0.0, Math.min(forceImpulse, speedImpulse));
    }

    /**
     * Returns the requested force, capped by the player's frictional traction.
     */
    public static double tractionLimitedForce(
            double requestedForce, double playerMass, double gravity,
            double frictionCoefficient, double availabilityScale) {
        if (!Double.isFinite(requestedForce) || !Double.isFinite(playerMass)
                || !Double.isFinite(gravity) || !Double.isFinite(frictionCoefficient)
                || !Double.isFinite(availabilityScale)
                || requestedForce <= 0.0 || playerMass <= 0.0 || gravity <= 0.0
                || frictionCoefficient <= 0.0 || availabilityScale <= 0.0) {
            return 0.0;
        }

        // Friction limit: weight times friction coefficient, scaled.
        double tractionCapacity = playerMass * gravity
                * frictionCoefficient * availabilityScale;
        // Overflow in the product yields no force instead of an uncapped one.
        return Double.isFinite(tractionCapacity)
                ? Math.min(requestedForce, tractionCapacity)
                : 0.0;
    }

    public static double impactImpulse(
            double playerMass, double transferFraction,
            double approachSpeed, double targetInverseMass) {
        if (!Double.isFinite(playerMass) || !Double.isFinite(transferFraction)
                || !Double.isFinite(approachSpeed) || !Double.isFinite(targetInverseMass)
                || playerMass <= 0.0 || transferFraction <= 0.0
                || approachSpeed <= 0.0 || targetInverseMass <= 0.0) {
            return 0.0;
        }

        // A plain impact has no support inverse mass and no restitution, with the target mass taken
        // from its inverse.
        return coupledImpactImpulse(
                playerMass, transferFraction, approachSpeed,
                1.0 / targetInverseMass, 0.0, 0.0);
    }

    /**
     * Impact impulse from the combined inverse mass of target, player and support,
     * scaled by the transfer fraction and restitution.
     */
    public static double coupledImpactImpulse(
            double playerMass, double transferFraction,
            double approachSpeed, double totalTargetEffectiveMass,
            double supportInverseMass, double restitution) {
        if (!Double.isFinite(playerMass) || !Double.isFinite(transferFraction)
                || !Double.isFinite(approachSpeed) || !Double.isFinite(totalTargetEffectiveMass)
                || !Double.isFinite(supportInverseMass) || !Double.isFinite(restitution)
                || playerMass <= 0.0 || transferFraction <= 0.0
                || approachSpeed <= 0.0 || totalTargetEffectiveMass <= 0.0
                || supportInverseMass < 0.0 || restitution < 0.0 || restitution > 1.0) {
            return 0.0;
        }

        // The player's mass enters as 1 / playerMass; supportInverseMass adds the support the player
        // stands on, and is 0 when called from impactImpulse. transferFraction is at most 1, so the
        // impulse stays within (1 + restitution) times the player's momentum.
        double totalInverseMass = 1.0 / totalTargetEffectiveMass
                + 1.0 / playerMass + supportInverseMass;
        // Restitution 0 gives a plain transfer; 1 doubles it. Example: fraction 0.5, approach 2,
        // restitution 0, total inverse mass 0.25 gives 4.
        double impulse =
                transferFraction * (1.0 + restitution) * approachSpeed / totalInverseMass;
        return Double.isFinite(impulse) ? Math.max(0.0, impulse) : 0.0;
    }

    public static double reactionImpulse(
            double playerMass, double appliedPlayerVelocityDelta, double response) {
        if (!Double.isFinite(playerMass) || !Double.isFinite(appliedPlayerVelocityDelta)
                || !Double.isFinite(response)
                || playerMass <= 0.0 || appliedPlayerVelocityDelta <= 0.0 || response <= 0.0) {
            return 0.0;
        }

        // Result is mass times applied velocity change, scaled by response; overflow gives 0.
        double impulse = playerMass * appliedPlayerVelocityDelta * response;
        return Double.isFinite(impulse) ? impulse : 0.0;
    }
}
