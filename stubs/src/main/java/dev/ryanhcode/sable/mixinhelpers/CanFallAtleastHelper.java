// Stand-in of Sable's CanFallAtleastHelper: how far a box must move to clear the bodies' blocks it overlaps.
package dev.ryanhcode.sable.mixinhelpers;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3d;

public final class CanFallAtleastHelper {
    private CanFallAtleastHelper() {
    }

    /**
     * The shortest axis-aligned move that takes the box clear of every body block it overlaps, or
     * null when it overlaps none.
     */
    public static Vector3d canFallAtleastWithSubLevels(Level level, AABB box) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }
        // Distances to move along +x, -x, +y, -y, +z, -z.
        double[] push = new double[6];
        boolean overlaps = false;
        for (ServerSubLevel body : container.getAllSubLevels()) {
            if (body.isRemoved()) {
                continue;
            }
            for (BlockPos pos : body.getLevel().blocks().keySet()) {
                AABB block = worldBox(body, pos);
                if (!block.intersects(box)) {
                    continue;
                }
                overlaps = true;
                push[0] = Math.max(push[0], block.maxX - box.minX);
                push[1] = Math.max(push[1], box.maxX - block.minX);
                push[2] = Math.max(push[2], block.maxY - box.minY);
                push[3] = Math.max(push[3], box.maxY - block.minY);
                push[4] = Math.max(push[4], block.maxZ - box.minZ);
                push[5] = Math.max(push[5], box.maxZ - block.minZ);
            }
        }
        if (!overlaps) {
            return null;
        }
        int best = 0;
        for (int axis = 1; axis < 6; axis++) {
            if (push[axis] < push[best]) {
                best = axis;
            }
        }
        Vector3d move = new Vector3d();
        move.setComponent(best / 2, best % 2 == 0 ? push[best] : -push[best]);
        return move;
    }

    /** The world-space bounds of a body block's unit cube. */
    private static AABB worldBox(ServerSubLevel body, BlockPos pos) {
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        Vector3d corner = new Vector3d();
        for (int index = 0; index < 8; index++) {
            body.logicalPose().transformPosition(new Vector3d(
                    pos.x() + (index & 1), pos.y() + (index >> 1 & 1), pos.z() + (index >> 2 & 1)), corner);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            minZ = Math.min(minZ, corner.z);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
            maxZ = Math.max(maxZ, corner.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
