package dev.zalbelio.sablepushable;

/**
 * @param maxPushForce Maximum continuous push force.
 * @param maxPushSpeed Maximum player-imposed contact velocity in blocks per second.
 * @param playerMass Effective player mass in Sable kpg units.
 * @param tractionCoefficient Traction limit for continuous pushing.
 * @param impactTransfer Fraction of player collision momentum transferred to Sable structures.
 * @param maxContactDistance Maximum accepted player-to-contact distance.
 * @param contactTimeoutTicks How long a push intent remains active if a client update is delayed.
 */
public record ConfigSnapshot(
        boolean enabled,
        double maxPushForce,
        double maxPushSpeed,
        double playerMass,
        double tractionCoefficient,
        double impactTransfer,
        double sprintMultiplier,
        double crouchMultiplier,
        double maxContactDistance,
        int contactTimeoutTicks
) {
    /**
     * Builds a snapshot from the compiled-in defaults; used when the server config has not been
     * loaded yet.
     */
    public static ConfigSnapshot defaults() {
        return new ConfigSnapshot(
                PushableConfig.DEFAULT_ENABLED,
                PushableConfig.DEFAULT_MAX_PUSH_FORCE,
                PushableConfig.DEFAULT_MAX_PUSH_SPEED,
                PushableConfig.DEFAULT_PLAYER_MASS,
                PushableConfig.DEFAULT_TRACTION_COEFFICIENT,
                PushableConfig.DEFAULT_IMPACT_TRANSFER,
                PushableConfig.DEFAULT_SPRINT_MULTIPLIER,
                PushableConfig.DEFAULT_CROUCH_MULTIPLIER,
                PushableConfig.DEFAULT_MAX_CONTACT_DISTANCE,
                PushableConfig.DEFAULT_CONTACT_TIMEOUT_TICKS);
    }

    /**
     * Clamps values to the same ranges advertised in the config specification.
     */
    public ConfigSnapshot sanitized() {
        // Clamps every field so values from a client request or a hand-edited file cannot leave
        // the spec ranges; enabled passes through unchanged.
        return new ConfigSnapshot(
                this.enabled,
                clampFinite(this.maxPushForce, PushableConfig.DEFAULT_MAX_PUSH_FORCE,
                        PushableConfig.MIN_MAX_PUSH_FORCE, PushableConfig.MAX_MAX_PUSH_FORCE),
                clampFinite(this.maxPushSpeed, PushableConfig.DEFAULT_MAX_PUSH_SPEED,
                        PushableConfig.MIN_MAX_PUSH_SPEED, PushableConfig.MAX_MAX_PUSH_SPEED),
                clampFinite(this.playerMass, PushableConfig.DEFAULT_PLAYER_MASS,
                        PushableConfig.MIN_PLAYER_MASS, PushableConfig.MAX_PLAYER_MASS),
                clampFinite(this.tractionCoefficient, PushableConfig.DEFAULT_TRACTION_COEFFICIENT,
                        PushableConfig.MIN_TRACTION_COEFFICIENT, PushableConfig.MAX_TRACTION_COEFFICIENT),
                clampFinite(this.impactTransfer, PushableConfig.DEFAULT_IMPACT_TRANSFER,
                        PushableConfig.MIN_IMPACT_TRANSFER, PushableConfig.MAX_IMPACT_TRANSFER),
                clampFinite(this.sprintMultiplier, PushableConfig.DEFAULT_SPRINT_MULTIPLIER,
                        PushableConfig.MIN_MULTIPLIER, PushableConfig.MAX_MULTIPLIER),
                clampFinite(this.crouchMultiplier, PushableConfig.DEFAULT_CROUCH_MULTIPLIER,
                        PushableConfig.MIN_MULTIPLIER, PushableConfig.MAX_MULTIPLIER),
                clampFinite(this.maxContactDistance, PushableConfig.DEFAULT_MAX_CONTACT_DISTANCE,
                        PushableConfig.MIN_CONTACT_DISTANCE, PushableConfig.MAX_CONTACT_DISTANCE_LIMIT),
                Math.clamp(this.contactTimeoutTicks, PushableConfig.MIN_CONTACT_TIMEOUT_TICKS,
                        PushableConfig.MAX_CONTACT_TIMEOUT_TICKS));
    }

    /**
     * NaN and infinities fall back to the default instead of being clamped, because Math.clamp
     * would pass NaN through. Example: clampFinite(NaN, 30.0, 0.0, 1000.0) gives 30.0, while
     * clampFinite(5000.0, 30.0, 0.0, 1000.0) gives 1000.0.
     */
    private static double clampFinite(double value, double fallback, double minimum, double maximum) {
        return Double.isFinite(value) ? Math.clamp(value, minimum, maximum) : fallback;
    }
}
