// Stand-in for EMI's BasicEmiRecipe (plug-in host): a recipe's category, id and stacks; widgets come from addWidgets.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public abstract class BasicEmiRecipe {
    public final EmiRecipeCategory category;
    public final ResourceLocation id;
    protected List<EmiIngredient> inputs = new ArrayList<>();
    protected List<EmiIngredient> catalysts = new ArrayList<>();
    protected List<EmiStack> outputs = new ArrayList<>();

    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        // Width and height are dropped here; EMI keeps them as the recipe's display size.
        this.id = id;
    }

    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    public List<EmiIngredient> getCatalysts() {
        return catalysts;
    }

    public List<EmiStack> getOutputs() {
        return outputs;
    }

    public abstract void addWidgets(WidgetHolder widgets);
}
