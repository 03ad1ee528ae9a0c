// Stand-in of Minecraft's OptionInstance: an option's value, its caption and the widget that edits it.
package net.minecraft.client;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.DoubleFunction;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final SliderableValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          SliderableValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, TooltipSupplier<Boolean> tooltip,
                                                        boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, tooltip,
                (caption, value) -> Options.genericValueLabel(caption, Component.literal(value ? "ON" : "OFF")),
                null, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component tooltip) {
        return value -> tooltip;
    }

    /**
     * Unlike Minecraft, the new value is not first validated against the option's value set.
     */
    public void set(T newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            onValueUpdate.accept(newValue);
        }
    }

    private Component label(T shown) {
        return toString.toString(caption, shown);
    }

    /** A toggle button for a boolean option, a slider for the others. */
    public AbstractWidget createButton() {
        if (values == null) {
            // Boolean options get a plain Button in this stub, where Minecraft builds a
            // CycleButton.
            return Button.builder(label(value), button -> {
                set(cast(!(Boolean) value));
                button.setMessage(label(value));
            }).build();
        }
        return new SliderButton();
    }

    @SuppressWarnings("unchecked")
    private T cast(Object value) {
        return (T) value;
    }

    public final class SliderButton extends AbstractWidget {
        private double position;
        private boolean pending;

        private SliderButton() {
            super(label(value));
            this.position = values.toSliderValue(value);
        }

        /** Moves the slider; the option changes only when the change is applied. */
        public void setValue(double position) {
            this.position = Math.clamp(position, 0.0, 1.0);
            // The applyValueImmediately flag of IntRange is ignored here, so the option changes
            // only in applyUnsavedValue; Minecraft sets it at once when that flag is true.
            this.pending = true;
            setMessage(label(values.fromSliderValue(this.position)));
        }

        /** Commits a moved slider's position into the option. */
        public void applyUnsavedValue() {
            if (pending) {
                pending = false;
                set(values.fromSliderValue(position));
            }
        }
    }

    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface SliderableValueSet<T> {
        double toSliderValue(T value);

        T fromSliderValue(double position);
    }

    public enum UnitDouble implements SliderableValueSet<Double> {
        INSTANCE;

        @Override
        public double toSliderValue(Double value) {
            return value;
        }

        @Override
        public Double fromSliderValue(double position) {
            return position;
        }

        public <R> SliderableValueSet<R> xmap(DoubleFunction<? extends R> to, ToDoubleFunction<? super R> from) {
            return new SliderableValueSet<>() {
                @Override
                public double toSliderValue(R value) {
                    return from.applyAsDouble(value);
                }

                @Override
                public R fromSliderValue(double position) {
                    return to.apply(position);
                }
            };
        }
    }

    public record IntRange(int minInclusive, int maxInclusive, boolean applyValueImmediately)
            implements SliderableValueSet<Integer> {
        @Override
        public double toSliderValue(Integer value) {
            return (double) (value - minInclusive) / (maxInclusive - minInclusive);
        }

        @Override
        public Integer fromSliderValue(double position) {
            return (int) Math.round(minInclusive + position * (maxInclusive - minInclusive));
        }
    }
}
