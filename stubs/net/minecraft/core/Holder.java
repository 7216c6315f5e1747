// Stand-in for Minecraft's Holder (host): a registered value.
package net.minecraft.core;

public interface Holder<T> {
    /** value */
    T m_203334_();

    static <T> Holder<T> direct(T value) {
        return new Holder<>() {
            public T m_203334_() {
                return value;
            }
        };
    }
}
