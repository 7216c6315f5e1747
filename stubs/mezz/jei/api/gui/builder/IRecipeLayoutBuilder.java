// Stand-in for JEI's IRecipeLayoutBuilder (plug-in host): where a category places its recipe's slots.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** Ingredients the recipe has in that role without a slot showing them (found by look-ups). */
    IRecipeSlotBuilder addInvisibleIngredients(RecipeIngredientRole role);
}
