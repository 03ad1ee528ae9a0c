// Stand-in of Minecraft's StringWidget: a line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    public StringWidget(int width, int height, Component message, Font font) {
        super(message);
    }

    /** Alignment only matters when drawing, which the stand-in does not do. */
    public StringWidget alignCenter() {
        return this;
    }
}
