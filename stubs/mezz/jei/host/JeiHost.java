// Host example for JEI (plug-in host): constructs the mod's @JeiPlugin plug-ins, calls their registration steps
// in JEI's order and keeps the categories, recipes and catalysts; shows a recipe as JEI does (slots, drawing).
package mezz.jei.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.host.ForgeHost;

public final class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration {
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    private JeiHost() {
    }

    public static JeiHost load() throws ReflectiveOperationException {
        JeiHost host = new JeiHost();
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> c : ForgeHost.annotated(JeiPlugin.class)) plugins.add((IModPlugin) c.getConstructor().newInstance());
        // Runs only three registration steps, each over every plug-in before the next; JEI runs
        // more, such as subtypes before categories and GUI handlers after catalysts.
        plugins.forEach(p -> p.registerCategories(host));
        plugins.forEach(p -> p.registerRecipes(host));
        plugins.forEach(p -> p.registerRecipeCatalysts(host));
        return host;
    }

    /** Shows a recipe as JEI does: its category lays out the slots, then draws over them. */
    public static <T> Layout show(IRecipeCategory<T> category, T recipe) {
        Layout layout = new Layout();
        // The focus group is always empty, where JEI passes the ingredients the viewer is focused
        // on.
        category.setRecipe(layout, recipe, new IFocusGroup() {
        });
        // The mouse is always at 0, 0 here, while JEI passes the cursor's position relative to the
        // recipe.
        category.draw(recipe, layout, layout.graphics, 0, 0);
        return layout;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        categories.addAll(List.of(added));
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
    }

    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final List<Slot> slots = new ArrayList<>();
        public final GuiGraphics graphics = new GuiGraphics();

        @Override
        public Slot addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y, true);
            slots.add(slot);
            return slot;
        }

        @Override
        public Slot addInvisibleIngredients(RecipeIngredientRole role) {
            Slot slot = new Slot(role, 0, 0, false);
            slots.add(slot);
            return slot;
        }
    }

    public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final boolean visible;
        public IDrawable background;
        /** Item stacks and fluid stacks, in the order added. */
        public final List<Object> ingredients = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> tooltips = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y, boolean visible) {
            this.role = role;
            this.x = x;
            this.y = y;
            this.visible = visible;
        }

        /** The lines the slot's callbacks add when it is hovered. */
        public List<Component> tooltip() {
            List<Component> lines = new ArrayList<>();
            tooltips.forEach(t -> t.onRichTooltip(this, lines::add));
            return lines;
        }

        @Override
        public Slot setBackground(IDrawable background, int xOffset, int yOffset) {
            // Keeps the drawable but ignores both offsets, while JEI draws the background shifted
            // by them from the slot.
            this.background = background;
            return this;
        }

        @Override
        public Slot addIngredients(Ingredient ingredient) {
            ingredients.addAll(List.of(ingredient.m_43908_()));
            return this;
        }

        @Override
        public Slot addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public Slot addFluidStack(Fluid fluid, long amount) {
            ingredients.add(new FluidStack(fluid, (int) amount));
            return this;
        }

        @Override
        public Slot addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltips.add(callback);
            return this;
        }
    }
}
