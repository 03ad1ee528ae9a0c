// Stand-in of Sable's PhysicsBlockPropertyHelper: per-block restitution that the host sets, 0 otherwise.
package dev.ryanhcode.sable.physics.config.block_properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.state.BlockState;

public final class PhysicsBlockPropertyHelper {
    private static final Map<BlockState, Double> RESTITUTION = new ConcurrentHashMap<>();

    private PhysicsBlockPropertyHelper() {
    }

    public static void setRestitution(BlockState state, double restitution) {
        RESTITUTION.put(state, restitution);
    }

    public static double getRestitution(BlockState state) {
        return RESTITUTION.getOrDefault(state, 0.0);
    }
}
