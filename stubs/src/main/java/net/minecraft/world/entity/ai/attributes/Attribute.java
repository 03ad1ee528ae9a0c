// Stand-in of Minecraft's Attribute: a named attribute with a default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue) {
}
