// Host example for EMI (plug-in host): on reload it constructs the mod's @EmiEntrypoint plug-ins, calls
// register as EMI does, and keeps the categories, workstations and recipes, each with its addWidgets.
package dev.emi.emi.host;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.host.ForgeHost;

public final class EmiHost implements EmiRegistry {
    public final List<EmiRecipeCategory> categories = new ArrayList<>();
    public final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    public final Map<BasicEmiRecipe, WidgetHolder> recipes = new LinkedHashMap<>();

    private EmiHost() {
    }

    public static EmiHost reload() throws ReflectiveOperationException {
        EmiHost host = new EmiHost();
        for (Class<?> c : ForgeHost.annotated(EmiEntrypoint.class)) {
            ((EmiPlugin) c.getConstructor().newInstance()).register(host);
        }
        host.recipes.forEach((recipe, widgets) -> recipe.addWidgets(widgets));
        return host;
    }

    /** The recipes of one category, in the order they were added. */
    public List<BasicEmiRecipe> recipes(EmiRecipeCategory category) {
        return recipes.keySet().stream().filter(r -> r.category == category).toList();
    }

    @Override
    public void addCategory(EmiRecipeCategory category) {
        categories.add(category);
    }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    @Override
    public void addRecipe(BasicEmiRecipe recipe) {
        recipes.put(recipe, new WidgetHolder());
    }
}
