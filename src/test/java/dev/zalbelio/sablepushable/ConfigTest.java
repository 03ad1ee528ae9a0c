/*
 * Checks the server config through a running IntegratedServer: the file on disk has the physics
 * section and all ten keys, apply stores the sanitized snapshot and writes the file only when
 * asked, apply refuses while the spec is unloaded, and sanitized clamps out-of-range values and
 * replaces non-finite ones with defaults.
 */
package dev.zalbelio.sablepushable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalbelio.sablepushable.example.IntegratedServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void serverTomlHoldsThePhysicsKeysAndApplySavesThem() throws Exception {
        IntegratedServer host = new IntegratedServer(dir);
        try {
            String written = Files.readString(host.configFile);
            assertTrue(written.contains("[physics]"));
            for (String key : new String[] {"enabled", "max_push_force", "max_push_speed", "player_mass",
                    "traction_coefficient", "impact_transfer", "sprint_multiplier", "crouch_multiplier",
                    "max_contact_distance", "contact_timeout_ticks"}) {
                assertTrue(written.contains(key + " = "), key);
            }

            // A force of 5000 is above the cap, so the snapshot read back must equal the sanitized
            // request, and the file is expected to show 1000.0 only once saved.
            ConfigSnapshot requested = new ConfigSnapshot(false, 5000.0, 2.0, 1.0, 1.0, 0.5, 2.0, 0.5, 3.0, 7);
            assertTrue(PushableConfig.apply(requested, false));
            assertEquals(requested.sanitized(), PushableConfig.snapshot());
            // With false the change is applied in memory only, so the file still lacks the clamped
            // value.
            assertFalse(Files.readString(host.configFile).contains("max_push_force = 1000.0"));

            assertTrue(PushableConfig.apply(requested, true));
            assertTrue(Files.readString(host.configFile).contains("max_push_force = 1000.0"));
        } finally {
            host.stop();
        }
    }

    @Test
    void snapshotGivesDefaultsAndApplyRefusesBeforeLoading() {
        // Only loads the mod with no server built; the stop of every other test has unloaded the
        // spec, so it is expected unloaded here.
        IntegratedServer.loadMod();
        assertFalse(PushableConfig.SPEC.isLoaded());

        assertEquals(ConfigSnapshot.defaults(), PushableConfig.snapshot());
        assertFalse(PushableConfig.apply(ConfigSnapshot.defaults(), true));
    }

    @Test
    void sanitizedClampsAndReplacesNonFiniteValues() {
        // Traced in order: 5000 is clamped to the force cap, NaN speed and infinite mass fall back
        // to defaults, -1 traction rises to the minimum, 2.0 impact drops to the maximum,
        // -infinity sprint uses its default, 11 is clamped to MAX_MULTIPLIER, 0.1 rises to the
        // minimum distance and 0 to the minimum timeout.
        ConfigSnapshot sanitized = new ConfigSnapshot(true, 5000.0, Double.NaN, Double.POSITIVE_INFINITY,
                -1.0, 2.0, Double.NEGATIVE_INFINITY, 11.0, 0.1, 0).sanitized();

        assertEquals(new ConfigSnapshot(true, PushableConfig.MAX_MAX_PUSH_FORCE, PushableConfig.DEFAULT_MAX_PUSH_SPEED,
                PushableConfig.DEFAULT_PLAYER_MASS, PushableConfig.MIN_TRACTION_COEFFICIENT,
                PushableConfig.MAX_IMPACT_TRANSFER, PushableConfig.DEFAULT_SPRINT_MULTIPLIER,
                PushableConfig.MAX_MULTIPLIER, PushableConfig.MIN_CONTACT_DISTANCE,
                PushableConfig.MIN_CONTACT_TIMEOUT_TICKS), sanitized);
        // The timeout is also clamped from above: 99 becomes MAX_CONTACT_TIMEOUT_TICKS.
        assertEquals(PushableConfig.MAX_CONTACT_TIMEOUT_TICKS,
                new ConfigSnapshot(true, 1, 1, 1, 1, 1, 1, 1, 1, 99).sanitized().contactTimeoutTicks());
    }
}
