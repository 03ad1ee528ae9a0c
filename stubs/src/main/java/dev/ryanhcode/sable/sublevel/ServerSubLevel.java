// Stand-in of Sable's ServerSubLevel: a body whose blocks, in local coordinates, the host places.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ServerSubLevel extends SubLevel {
    private final Level level;
    private final double mass;

    public ServerSubLevel(Level parent, UUID id, Vector3dc position, double mass) {
        super(id, position);
        this.level = new Level(parent.dimension());
        this.mass = mass;
    }

    /** The body's own blocks, in its local coordinates. */
    public Level getLevel() {
        return level;
    }

    public Plot getPlot() {
        return new Plot();
    }

    /** The mass the host gave, centred on the mean of the blocks' centres (none without blocks). */
    public MassData getMassTracker() {
        if (level.blocks().isEmpty()) {
            return new MassData(mass, null);
        }
        Vector3d centre = new Vector3d();
        for (BlockPos pos : level.blocks().keySet()) {
            centre.add(pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5);
        }
        return new MassData(mass, centre.div(level.blocks().size()));
    }

    public final class Plot {
        private Plot() {
        }

        /** The blocks' bounds; with no blocks, min lies above max. */
        public BoundingBox3ic getBoundingBox() {
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (BlockPos pos : level.blocks().keySet()) {
                minX = Math.min(minX, pos.x());
                minY = Math.min(minY, pos.y());
                minZ = Math.min(minZ, pos.z());
                maxX = Math.max(maxX, pos.x());
                maxY = Math.max(maxY, pos.y());
                maxZ = Math.max(maxZ, pos.z());
            }
            return new BoundingBox3ic(minX, minY, minZ, maxX, maxY, maxZ);
        }
    }
}
