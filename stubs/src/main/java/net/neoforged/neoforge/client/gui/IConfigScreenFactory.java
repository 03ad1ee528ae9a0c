// Stand-in of NeoForge's IConfigScreenFactory: builds a mod's config screen for the mod list.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(Minecraft client, Screen parentScreen);
}
