// Stand-in for JEI's IDrawable (plug-in host): something a category draws.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
