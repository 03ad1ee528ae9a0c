// Stand-in of Minecraft's OptionsList: one widget per option, in the order added.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.layouts.LayoutElement;

public class OptionsList implements LayoutElement {
    private final Map<OptionInstance<?>, AbstractWidget> widgets = new LinkedHashMap<>();

    public void addBig(OptionInstance<?> option) {
        widgets.put(option, option.createButton());
    }

    /**
     * Each option gets its own entry in this stub, whereas Minecraft pairs small options two to a
     * row.
     */
    public void addSmall(OptionInstance<?>... options) {
        for (OptionInstance<?> option : options) {
            addBig(option);
        }
    }

    public AbstractWidget findOption(OptionInstance<?> option) {
        return widgets.get(option);
    }

    /** Commits every slider's pending position into its option. */
    public void applyUnsavedChanges() {
        for (AbstractWidget widget : widgets.values()) {
            if (widget instanceof OptionInstance<?>.SliderButton slider) {
                slider.applyUnsavedValue();
            }
        }
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        widgets.values().forEach(visitor);
    }
}
