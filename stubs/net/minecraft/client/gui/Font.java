// Stand-in for Minecraft's Font (host): text widths, every glyph 6 px wide; draws nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    private static final int GLYPH = 6;

    /** width(text) */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** width(string) */
    public int m_92895_(String text) {
        return text.length() * GLYPH;
    }

    /** plainSubstrByWidth: the longest start of the text that fits */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / GLYPH)));
    }
}
