/*
 * Defines the server config with ten values under a "physics" section. Each default and range is a
 * public constant that ConfigSnapshot.sanitized also uses, so its clamping matches what the spec
 * enforces. snapshot copies the live values into an immutable ConfigSnapshot. apply sanitizes a
 * requested snapshot, writes every value and can save the file. Both depend on the spec being
 * loaded: snapshot then returns compile-time defaults, and apply returns false without writing
 * anything.
 */
package dev.zalbelio.sablepushable;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class PushableConfig {
    public static final boolean DEFAULT_ENABLED = true;
    public static final double DEFAULT_MAX_PUSH_FORCE = 30.0;
    public static final double DEFAULT_MAX_PUSH_SPEED = 1.5;
    public static final double DEFAULT_PLAYER_MASS = 0.75;
    public static final double DEFAULT_TRACTION_COEFFICIENT = 0.90;
    public static final double DEFAULT_IMPACT_TRANSFER = 0.85;
    public static final double DEFAULT_SPRINT_MULTIPLIER = 1.35;
    public static final double DEFAULT_CROUCH_MULTIPLIER = 0.8;
    public static final double DEFAULT_MAX_CONTACT_DISTANCE = 2.25;
    public static final int DEFAULT_CONTACT_TIMEOUT_TICKS = 2;

    /**
     * Each MIN/MAX pair below is passed both to defineInRange and to ConfigSnapshot.sanitized, so
     * editing a bound changes file validation and in-game clamping together. A minimum of 0.0 for
     * force, traction, impact transfer or a multiplier is allowed and zeroes that factor.
     */
    public static final double MIN_MAX_PUSH_FORCE = 0.0;
    public static final double MAX_MAX_PUSH_FORCE = 1000.0;
    public static final double MIN_MAX_PUSH_SPEED = 0.05;
    public static final double MAX_MAX_PUSH_SPEED = 20.0;
    public static final double MIN_PLAYER_MASS = 0.05;
    public static final double MAX_PLAYER_MASS = 10.0;
    public static final double MIN_TRACTION_COEFFICIENT = 0.0;
    public static final double MAX_TRACTION_COEFFICIENT = 4.0;
    public static final double MIN_IMPACT_TRANSFER = 0.0;
    public static final double MAX_IMPACT_TRANSFER = 1.0;
    public static final double MIN_MULTIPLIER = 0.0;
    public static final double MAX_MULTIPLIER = 10.0;
    public static final double MIN_CONTACT_DISTANCE = 0.5;
    public static final double MAX_CONTACT_DISTANCE_LIMIT = 8.0;
    public static final int MIN_CONTACT_TIMEOUT_TICKS = 1;
    public static final int MAX_CONTACT_TIMEOUT_TICKS = 10;

    /**
     * SPEC and every value handle are static final, so each must be assigned exactly once in the
     * static block below.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.DoubleValue MAX_PUSH_FORCE;
    public static final ModConfigSpec.DoubleValue MAX_PUSH_SPEED;
    public static final ModConfigSpec.DoubleValue PLAYER_MASS;
    public static final ModConfigSpec.DoubleValue TRACTION_COEFFICIENT;
    public static final ModConfigSpec.DoubleValue IMPACT_TRANSFER;
    public static final ModConfigSpec.DoubleValue SPRINT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue CROUCH_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MAX_CONTACT_DISTANCE;
    public static final ModConfigSpec.IntValue CONTACT_TIMEOUT_TICKS;

    static {
        // push("physics") comes before the defines, so every key is nested under that section. The
        // pop() further down must balance it before build().
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Sable: Pushable server settings")
                .push("physics");

        ENABLED = builder.comment("Whether players can push Sable sub-levels by walking into them.")
                .define("enabled", DEFAULT_ENABLED);

        MAX_PUSH_FORCE = builder.comment("Maximum continuous push force. Mass and friction still determine whether an object moves.")
                .defineInRange("max_push_force", DEFAULT_MAX_PUSH_FORCE,
                        MIN_MAX_PUSH_FORCE, MAX_MAX_PUSH_FORCE);

        MAX_PUSH_SPEED = builder.comment("Maximum contact-point speed caused by pushing, in blocks per second.")
                .defineInRange("max_push_speed", DEFAULT_MAX_PUSH_SPEED,
                        MIN_MAX_PUSH_SPEED, MAX_MAX_PUSH_SPEED);

        PLAYER_MASS = builder.comment("Effective player mass used for collision impulses, in Sable kpg units.")
                .defineInRange("player_mass", DEFAULT_PLAYER_MASS,
                        MIN_PLAYER_MASS, MAX_PLAYER_MASS);

        TRACTION_COEFFICIENT = builder.comment("Traction limit for continuous pushing. Higher values give the player more leverage.")
                .defineInRange("traction_coefficient", DEFAULT_TRACTION_COEFFICIENT,
                        MIN_TRACTION_COEFFICIENT, MAX_TRACTION_COEFFICIENT);

        IMPACT_TRANSFER = builder.comment("Fraction of player collision momentum transferred to Sable structures.")
                .defineInRange("impact_transfer", DEFAULT_IMPACT_TRANSFER,
                        MIN_IMPACT_TRANSFER, MAX_IMPACT_TRANSFER);

        SPRINT_MULTIPLIER = builder.comment("Force multiplier while sprinting.")
                .defineInRange("sprint_multiplier", DEFAULT_SPRINT_MULTIPLIER,
                        MIN_MULTIPLIER, MAX_MULTIPLIER);

        CROUCH_MULTIPLIER = builder.comment("Force multiplier while crouching.")
                .defineInRange("crouch_multiplier", DEFAULT_CROUCH_MULTIPLIER,
                        MIN_MULTIPLIER, MAX_MULTIPLIER);

        MAX_CONTACT_DISTANCE = builder.comment("Maximum server-validated distance from player center to reported contact, in blocks.")
                .defineInRange("max_contact_distance", DEFAULT_MAX_CONTACT_DISTANCE,
                        MIN_CONTACT_DISTANCE, MAX_CONTACT_DISTANCE_LIMIT);

        // This is an integer count of ticks, kept between 1 and 10 by both the spec and the
        // snapshot clamp.
        CONTACT_TIMEOUT_TICKS = builder.comment("How long a push intent remains active if a client update is delayed.")
                .defineInRange("contact_timeout_ticks", DEFAULT_CONTACT_TIMEOUT_TICKS,
                        MIN_CONTACT_TIMEOUT_TICKS, MAX_CONTACT_TIMEOUT_TICKS);

        builder.pop();
        // build() is called only after all ten values are defined, because the built spec covers
        // only what was defined before it.
        SPEC = builder.build();
    }

    /**
     * The private constructor blocks instantiation, since everything here is static.
     */
    private PushableConfig() {
    }

    /**
     * Before the server config is loaded, the handles have no file values to read, so the
     * compile-time defaults are returned. Values read afterwards are not clamped again here.
     */
    public static ConfigSnapshot snapshot() {
        if (!SPEC.isLoaded()) {
            return ConfigSnapshot.defaults();
        }

        return new ConfigSnapshot(
                ENABLED.get(),
                MAX_PUSH_FORCE.get(),
                MAX_PUSH_SPEED.get(),
                PLAYER_MASS.get(),
                TRACTION_COEFFICIENT.get(),
                IMPACT_TRANSFER.get(),
                SPRINT_MULTIPLIER.get(),
                CROUCH_MULTIPLIER.get(),
                MAX_CONTACT_DISTANCE.get(),
                CONTACT_TIMEOUT_TICKS.get());
    }

    /**
     * Returns false and changes nothing when the spec is not loaded, so callers can tell whether
     * the request took effect.
     */
    public static boolean apply(ConfigSnapshot requested, boolean save) {
        if (!SPEC.isLoaded()) {
            return false;
        }

        // The request is sanitized first. Non-finite doubles fall back to their defaults and the
        // rest are clamped. For example, maxPushSpeed 50 becomes 20.0, a NaN playerMass becomes
        // 0.75 and contactTimeoutTicks 0 becomes 1.
        ConfigSnapshot config = requested.sanitized();
        ENABLED.set(config.enabled());
        MAX_PUSH_FORCE.set(config.maxPushForce());
        MAX_PUSH_SPEED.set(config.maxPushSpeed());
        PLAYER_MASS.set(config.playerMass());
        TRACTION_COEFFICIENT.set(config.tractionCoefficient());
        IMPACT_TRANSFER.set(config.impactTransfer());
        SPRINT_MULTIPLIER.set(config.sprintMultiplier());
        CROUCH_MULTIPLIER.set(config.crouchMultiplier());
        MAX_CONTACT_DISTANCE.set(config.maxContactDistance());
        CONTACT_TIMEOUT_TICKS.set(config.contactTimeoutTicks());
        // set() changes only the in-memory values. With save false, the change lasts until the
        // config is next reloaded from disk.
        if (save) {
            SPEC.save();
        }
        return true;
    }
}
