// Stand-in of Minecraft's Level: a block map, its dimension and its game time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements LevelAccessor {
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    /** The non-air blocks, for the stand-in's own collision and plot code. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /** True when no non-air block's unit cube intersects the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Any non-air block is a full cube and entities never block, unlike Minecraft's shape and
        // entity checks.
        for (BlockPos pos : blocks.keySet()) {
            if (box.intersects(new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1))) {
                return false;
            }
        }
        return true;
    }
}
