// Stand-in of Minecraft's HeaderAndFooterLayout: the footer part screens add to.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class HeaderAndFooterLayout implements LayoutElement {
    private final LinearLayout footer = LinearLayout.vertical();

    public <T extends LayoutElement> T addToFooter(T child) {
        return footer.addChild(child);
    }

    /**
     * Only footer widgets are visited, because this stub keeps no header or contents.
     */
    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        footer.visitWidgets(visitor);
    }
}
