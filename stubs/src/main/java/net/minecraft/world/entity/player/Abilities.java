// Stand-in of Minecraft's Abilities: the flying flag.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
