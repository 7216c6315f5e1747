// Stand-in for JEI's IRecipeCategoryRegistration (plug-in host): where a plug-in adds its categories.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeCategoryRegistration {
    void addRecipeCategories(IRecipeCategory<?>... categories);
}
