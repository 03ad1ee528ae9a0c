// Stand-in of Minecraft's Screen: a titled screen that builds its widgets on init.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Unlike Minecraft, no screen width or height is passed in or stored.
     */
    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        init();
    }

    protected void init() {
    }

    public Component getTitle() {
        return title;
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
