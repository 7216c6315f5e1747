// Stand-in for Minecraft's text Style (host): the formats applied to a component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class));
    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) {
        this.formats = formats;
    }

    /** applyFormat */
    public Style m_131157_(ChatFormatting format) {
        // Formats only join the set; Minecraft replaces the colour and maps RESET to EMPTY.
        Set<ChatFormatting> s = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        s.add(format);
        return new Style(s);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && s.formats.equals(formats);
    }

    @Override
    public int hashCode() {
        return formats.hashCode();
    }
}
