/*
 * Unit tests of the pure formulas in PushMath and PoseStabilityMath. The expected values are
 * computed by hand, and NaN, infinite, overflowing, zero or out-of-range input is expected to give
 * 0 or false rather than propagating.
 */
package dev.zalbelio.sablepushable.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PushMathTest {
    @Test
    void continuousImpulseTapersAndTakesTheSmallerLimit() {
        // The expected value fits 100 × 0.05 = 5, tapered by 1 - 3/4 to give 1.25.
        assertEquals(1.25, PushMath.limitContinuousImpulse(100.0, 0.05, 4.0, 3.0, 0.5), 1.0E-12);
        // With 1000 the tapered value would be 12.5, so the other limit wins. The expected 2.0
        // fits (4 - 3) / 0.5.
        assertEquals(2.0, PushMath.limitContinuousImpulse(1000.0, 0.05, 4.0, 3.0, 0.5), 1.0E-12);
        // When the current value reaches the maximum, there is nothing left to add.
        assertEquals(0.0, PushMath.limitContinuousImpulse(100.0, 0.05, 4.0, 4.0, 0.5));
        assertEquals(0.0, PushMath.limitContinuousImpulse(Double.NaN, 0.05, 4.0, 0.0, 0.5));
        assertEquals(0.0, PushMath.limitContinuousImpulse(100.0, 0.0, 4.0, 0.0, 0.5));
        assertEquals(0.0, PushMath.limitContinuousImpulse(100.0, 0.05, 4.0, Double.NEGATIVE_INFINITY, 0.5));
    }

    @Test
    void tractionCapsTheForce() {
        // 30 exceeds the traction cap 0.75 × 9.81 × 0.9 × 0.35 ≈ 2.32, so the cap is returned; a
        // force of 1.0 on the next line is under its cap and passes unchanged.
        assertEquals(0.75 * 9.81 * 0.9 * 0.35, PushMath.tractionLimitedForce(30.0, 0.75, 9.81, 0.9, 0.35), 1.0E-12);
        assertEquals(1.0, PushMath.tractionLimitedForce(1.0, 0.75, 9.81, 0.9, 1.0));
        assertEquals(0.0, PushMath.tractionLimitedForce(1.0, 0.75, 9.81, 0.0, 1.0));
        // 1e300 × 1e300 overflows to infinity, which yields 0 instead.
        assertEquals(0.0, PushMath.tractionLimitedForce(1.0, 1.0E300, 1.0E300, 1.0, 1.0));
        assertEquals(0.0, PushMath.tractionLimitedForce(Double.POSITIVE_INFINITY, 0.75, 9.81, 0.9, 1.0));
    }

    @Test
    void impactImpulsesCoupleMassesAndRestitution() {
        // 4 = 0.5 × 2 / (0.125 + 0.125), the same shape as two lines down. Restitution 1 doubles
        // the result to 8.
        assertEquals(4.0, PushMath.coupledImpactImpulse(8.0, 0.5, 2.0, 8.0, 0.0, 0.0), 1.0E-12);
        assertEquals(8.0, PushMath.coupledImpactImpulse(8.0, 0.5, 2.0, 8.0, 0.0, 1.0), 1.0E-12);
        assertEquals(0.5 * 2.0 / (0.125 + 0.125 + 0.25), PushMath.coupledImpactImpulse(8.0, 0.5, 2.0, 8.0, 0.25, 0.0), 1.0E-12);
        assertEquals(PushMath.coupledImpactImpulse(8.0, 0.5, 2.0, 8.0, 0.0, 0.0), PushMath.impactImpulse(8.0, 0.5, 2.0, 0.125));
        // Restitution above 1 and a negative extra term are both refused with 0.
        assertEquals(0.0, PushMath.coupledImpactImpulse(8.0, 0.5, 2.0, 8.0, 0.0, 1.5));
        assertEquals(0.0, PushMath.coupledImpactImpulse(8.0, 0.5, 2.0, 8.0, -0.1, 0.0));
        assertEquals(0.0, PushMath.impactImpulse(8.0, 0.5, Double.NaN, 0.125));
        // An inverse mass of zero gives no impulse.
        assertEquals(0.0, PushMath.impactImpulse(8.0, 0.5, 2.0, 0.0));
    }

    @Test
    void reactionIsMassTimesVelocityScaled() {
        assertEquals(0.75 * 8.4 * 0.5, PushMath.reactionImpulse(0.75, 8.4, 0.5), 1.0E-12);
        // Downward speed gives no reaction.
        assertEquals(0.0, PushMath.reactionImpulse(0.75, -1.0, 0.5));
        assertEquals(0.0, PushMath.reactionImpulse(1.0E300, 1.0E300, 1.0));
        assertEquals(0.0, PushMath.reactionImpulse(0.75, 8.4, Double.NaN));
    }

    @Test
    void sideOverlapMustBeSmallMostlyHorizontalAndFinite() {
        // The tight limit lies between 0.3 and 0.4.
        assertTrue(PoseStabilityMath.isTransientSideOverlap(0.3, 0.0, 0.0));
        assertFalse(PoseStabilityMath.isTransientSideOverlap(0.4, 0.0, 0.0));
        // With the flag set, the looser limit lies between 0.4 and 0.5, and a negative third value
        // counts by its size.
        assertTrue(PoseStabilityMath.isTransientSideOverlap(0.0, 0.0, -0.4, true));
        assertFalse(PoseStabilityMath.isTransientSideOverlap(0.5, 0.0, 0.0, true));
        // The pairs 0.09/0.05 (refused), 0.11/0.05 (accepted) and 0.3/0.15 (refused) fit a rule
        // that the first value must be more than twice the second.
        assertFalse(PoseStabilityMath.isTransientSideOverlap(0.09, 0.05, 0.0));
        assertTrue(PoseStabilityMath.isTransientSideOverlap(0.11, 0.05, 0.0));
        assertFalse(PoseStabilityMath.isTransientSideOverlap(0.3, 0.15, 0.0));
        // No overlap at all is not a transient overlap.
        assertFalse(PoseStabilityMath.isTransientSideOverlap(0.0, 0.0, 0.0));
        assertFalse(PoseStabilityMath.isTransientSideOverlap(Double.NaN, 0.0, 0.0));
    }
}
