// Stand-in for JEI's IDrawable (plug-in host): something a category draws, and its size.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    int getWidth();
}
