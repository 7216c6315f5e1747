// Stand-in for EMI's Widget (plug-in host): one element of a recipe's display, what it shows and where.
package dev.emi.emi.api.widget;

public class Widget {
    public final String kind;
    public final Object content;
    public final int x;
    public final int y;

    public Widget(String kind, Object content, int x, int y) {
        this.kind = kind;
        this.content = content;
        this.x = x;
        this.y = y;
    }
}
