// Stand-in for catnip's Color (Create library): an ARGB colour.
package net.createmod.catnip.theme;

public class Color {
    private final int argb;

    public Color(int rgb, boolean hasAlpha) {
        this.argb = hasAlpha ? rgb : rgb | 0xFF000000;
    }

    public int getRGB() {
        return argb;
    }
}
