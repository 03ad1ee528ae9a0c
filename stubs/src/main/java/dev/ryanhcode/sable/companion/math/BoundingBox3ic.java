// Stand-in of Sable's BoundingBox3ic: an integer box, inclusive at both ends; min above max means empty.
package dev.ryanhcode.sable.companion.math;

public record BoundingBox3ic(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
}
