// Stand-in of Minecraft's LayoutElement: something that holds widgets.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public interface LayoutElement {
    void visitWidgets(Consumer<AbstractWidget> visitor);
}
