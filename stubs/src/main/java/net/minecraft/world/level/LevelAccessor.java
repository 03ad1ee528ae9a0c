// Stand-in of Minecraft's LevelAccessor: the type a level unload event carries.
package net.minecraft.world.level;

public interface LevelAccessor {
}
