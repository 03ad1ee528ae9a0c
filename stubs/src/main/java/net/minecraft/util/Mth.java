// Stand-in of Minecraft's Mth: the clamp the mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double clamp(double value, double minimum, double maximum) {
        return value < minimum ? minimum : Math.min(value, maximum);
    }
}
