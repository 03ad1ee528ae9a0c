// Stand-in of Minecraft's ResourceKey: a typed key, equal by its location.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
