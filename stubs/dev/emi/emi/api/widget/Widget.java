// Stand-in for EMI's Widget (plug-in host): one element of a recipe's display and what it shows.
package dev.emi.emi.api.widget;

public class Widget {
    public final String kind;
    public final Object content;

    public Widget(String kind, Object content) {
        this.kind = kind;
        this.content = content;
    }
}
