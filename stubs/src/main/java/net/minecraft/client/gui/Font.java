// Stand-in of Minecraft's Font: nothing is drawn, so it carries no state.
package net.minecraft.client.gui;

public class Font {
}
