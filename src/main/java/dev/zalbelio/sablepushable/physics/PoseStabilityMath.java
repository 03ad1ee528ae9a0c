package dev.zalbelio.sablepushable.physics;

public final class PoseStabilityMath {
    /** Largest horizontal overlap accepted while the player is in direct horizontal contact. */
    public static final double MAX_DIRECT_HORIZONTAL_OVERLAP = 0.34;

    /** Larger horizontal overlap accepted during the contact grace period. */
    public static final double MAX_RETAINED_HORIZONTAL_OVERLAP = 0.48;

    /** Largest vertical overlap that still counts as a side overlap. */
    private static final double MAX_VERTICAL_OVERLAP = 0.1;

    /**
     * The horizontal overlap must exceed the vertical overlap by this factor.
     */
    private static final double MIN_HORIZONTAL_TO_VERTICAL_RATIO = 2.0;

    private PoseStabilityMath() {}

    public static boolean isTransientSideOverlap(double dx, double dy, double dz) {
        return isTransientSideOverlap(dx, dy, dz, false);
    }

    public static boolean isTransientSideOverlap(
            double dx, double dy, double dz, boolean retainedContact) {
        // NaN or infinite components never count as a side overlap.
        if (!Double.isFinite(dx) || !Double.isFinite(dy) || !Double.isFinite(dz)) {
            return false;
        }

        // Squared lengths are compared throughout, so no square root is needed.
        double horizontalSquared = dx * dx + dz * dz;
        double verticalDistance = Math.abs(dy);
        double maxHorizontalOverlap = retainedContact
                ? MAX_RETAINED_HORIZONTAL_OVERLAP
                : MAX_DIRECT_HORIZONTAL_OVERLAP;
        // The tiny lower bound rejects a zero overlap; the ratio test compares squares, so it
        // means horizontal > 2 * |dy|. Example: dy = 0.05 requires horizontal above 0.1.
        return horizontalSquared > 1.0e-12
                && verticalDistance <= MAX_VERTICAL_OVERLAP
                && horizontalSquared > MIN_HORIZONTAL_TO_VERTICAL_RATIO
                        * verticalDistance * verticalDistance * MIN_HORIZONTAL_TO_VERTICAL_RATIO
                && horizontalSquared <= maxHorizontalOverlap * maxHorizontalOverlap;
    }
}
