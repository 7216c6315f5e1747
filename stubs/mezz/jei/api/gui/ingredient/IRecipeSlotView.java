// Stand-in for JEI's IRecipeSlotView (plug-in host): one slot of a laid-out recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
