/*
 * Base for one editable entry on the config screen, holding its label and tooltip. It reads and
 * writes the live value only through the getter and setter it was given. snapshot and restore let
 * the screen capture values and put them back. resetToDefault, defaultText and isDefault compare
 * against the default supplied at construction. Bool and Int are the two concrete kinds.
 */
package com.qualevio.createhandmade.client.config;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public abstract class ConfigOption {

    public final Component label;
    public final List<Component> tooltip;

    protected ConfigOption(Component label, List<Component> tooltip) {
        this.label = label;
        this.tooltip = List.copyOf(tooltip);
    }

    public abstract void resetToDefault();

    public abstract Component defaultText();

    public abstract boolean isDefault();

    public abstract Object snapshot();

    /**
     * Implementations ignore a snapshot of the wrong type rather than throwing.
     */
    public abstract void restore(Object snapshot);

    public static final class Bool extends ConfigOption {
        private final Supplier<Boolean> getter;
        private final Consumer<Boolean> setter;
        private final boolean defaultValue;

        public Bool(Component label, List<Component> tooltip, boolean defaultValue,
                    Supplier<Boolean> getter, Consumer<Boolean> setter) {
            super(label, tooltip);
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
        }

        public boolean get() {
            return getter.get();
        }

        public void set(boolean v) {
            setter.accept(v);
        }

        public boolean defaultValue() {
            return defaultValue;
        }

        @Override
        public Component defaultText() {
            // Uses the vanilla on/off translation keys to show the default.
            return Component.m_237115_(defaultValue ? "options.on" : "options.off");
        }

        @Override
        public boolean isDefault() {
            return get() == defaultValue;
        }

        @Override
        public Object snapshot() {
            return get();
        }

        @Override
        public void restore(Object snapshot) {
            if (snapshot instanceof Boolean b) set(b);
        }

        @Override
        public void resetToDefault() {
            set(defaultValue);
        }
    }

    public static final class Int extends ConfigOption {
        private final int min;
        private final int max;
        private final int defaultValue;
        private final Supplier<Integer> getter;
        private final IntConsumer setter;

        public Int(Component label, List<Component> tooltip, int min, int max, int defaultValue,
                   Supplier<Integer> getter, IntConsumer setter) {
            super(label, tooltip);
            this.min = min;
            // max is forced to be at least min + 1; for example min 5 and max 3 give max 6.
            this.max = Math.max(max, min + 1);
            this.defaultValue = defaultValue;
            this.getter = getter;
            this.setter = setter;
        }

        public int min() {
            return min;
        }

        public int max() {
            return max;
        }

        /**
         * The stored value is clamped on read, so a stored 250 with range 0..200 reads as 200.
         */
        public int get() {
            int v = getter.get();
            return Math.max(min, Math.min(max, v));
        }

        public void set(int v) {
            // Clamping before writing keeps out-of-range edits from reaching the setter.
            setter.accept(Math.max(min, Math.min(max, v)));
        }

        public int defaultValue() {
            return defaultValue;
        }

        @Override
        public Component defaultText() {
            return Component.m_237113_(Integer.toString(defaultValue));
        }

        /**
         * The comparison uses the clamped value, so an out-of-range stored value counts as default
         * when its clamp equals the default.
         */
        @Override
        public boolean isDefault() {
            return get() == defaultValue;
        }

        @Override
        public Object snapshot() {
            return get();
        }

        @Override
        public void restore(Object snapshot) {
            if (snapshot instanceof Integer i) set(i);
        }

        @Override
        public void resetToDefault() {
            set(defaultValue);
        }
    }
}
