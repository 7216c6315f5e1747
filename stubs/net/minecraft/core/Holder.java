// Stand-in for Minecraft's Holder (host): a registered value.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is(TagKey) */
    boolean m_203656_(TagKey<T> tag);

    static <T> Holder<T> direct(Registry<T> registry, T value) {
        return new Holder<>() {
            public T m_203334_() {
                return value;
            }

            public boolean m_203656_(TagKey<T> tag) {
                return registry.isInTag(value, tag);
            }
        };
    }
}
