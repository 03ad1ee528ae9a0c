// Stand-in of Minecraft's AbstractWidget: a sized widget with a message and an active flag.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements LayoutElement {
    public boolean active = true;
    private Component message;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        visitor.accept(this);
    }
}
