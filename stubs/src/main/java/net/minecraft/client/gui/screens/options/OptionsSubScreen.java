// Stand-in of Minecraft's OptionsSubScreen: an options list over a footer, returning to the last screen.
package net.minecraft.client.gui.screens.options;

import java.util.function.Consumer;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected HeaderAndFooterLayout layout;
    protected OptionsList list;

    /**
     * The options argument is not kept in this stub, unlike Minecraft, which stores it for
     * subclasses.
     */
    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        layout = new HeaderAndFooterLayout();
        list = new OptionsList();
        addOptions();
        addFooter();
    }

    protected abstract void addOptions();

    /**
     * Empty in this stub, while Minecraft's default footer adds a Done button that closes the
     * screen.
     */
    protected void addFooter() {
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        list.visitWidgets(visitor);
        layout.visitWidgets(visitor);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
