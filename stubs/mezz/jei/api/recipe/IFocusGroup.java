// Stand-in for JEI's IFocusGroup (plug-in host): the ingredients the viewer is focused on.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
