// Stand-in of Minecraft's EntityDimensions: width and height of an entity's box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Width and height are doubles here; Minecraft's EntityDimensions holds floats.
 */
public record EntityDimensions(double width, double height) {
    /** Centred on x and z, bottom at y. */
    public AABB makeBoundingBox(Vec3 position) {
        double half = width / 2.0;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + height, position.z + half);
    }
}
