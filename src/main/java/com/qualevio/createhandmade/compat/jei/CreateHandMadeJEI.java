/*
 * Builds four CreateRecipeCategory objects in registerCategories and keeps them in a field, so the
 * later registerRecipes and registerRecipeCatalysts calls act on those same objects. Each category
 * is described by an Info from info(), whose recipe supplier reads the client's level only when it
 * is called, not when the category is built. The recipe sources are the stirring staff's basin
 * recipes from the pool, shapeless crafting recipes converted to basin recipes, Create's potion
 * mixing list, and every hand sequenced assembly recipe.
 */
package com.qualevio.createhandmade.compat.jei;

import com.qualevio.createhandmade.compat.jei.category.HandSequencedAssemblyCategory;
import com.qualevio.createhandmade.compat.jei.category.StirringStaffMixingCategory;
import com.qualevio.createhandmade.recipe.HandMadeRecipePool;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.registry.ModItems;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.compat.jei.EmptyBackground;
import com.simibubi.create.compat.jei.ItemIcon;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.content.fluids.potion.PotionMixingRecipes;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * The JEI plugin entry point. It adds the stirring staff's three basin categories and the hand
 * sequenced assembly category, with their tools as catalysts and their recipes read from the
 * current Level, from the same pools the EMI plugin uses.
 */
@JeiPlugin
public class CreateHandMadeJEI implements IModPlugin {

    private final List<CreateRecipeCategory<?>> categories = new ArrayList<>();

    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("create_hand_made", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Clearing first means that if registration runs again, earlier categories are not added a
        // second time.
        categories.clear();
        ItemLike staff = ModItems.STIRRING_STAFF.get();
        // The staff is both the icon and the catalyst here. The two auto categories below use
        // vanilla items as icons but still list the staff as their only catalyst. The sizes 177 by
        // 103 set the empty background the category draws on.
        categories.add(StirringStaffMixingCategory.standard(info("stirring_staff_mixing", BasinRecipe.class, 177, 103,
                staff, CreateHandMadeJEI::mixing, staff)));
        categories.add(StirringStaffMixingCategory.autoShapeless(info("stirring_staff_auto_shapeless",
                BasinRecipe.class, 177, 103, Items.f_41960_, CreateHandMadeJEI::autoShapeless, staff)));
        // The level argument is ignored, because Create's potion mixing recipes are a static list.
        categories.add(StirringStaffMixingCategory.autoBrewing(info("stirring_staff_auto_brewing", BasinRecipe.class,
                177, 103, Items.f_42543_, level -> autoBrewing(), staff)));
        // The same tools EMI lists as the assembly's workstations.
        categories.add(new HandSequencedAssemblyCategory(info("hand_sequenced_assembly",
                HandMadeSequencedAssemblyRecipe.class, 180, 115, AllItems.PRECISION_MECHANISM.get(),
                level -> level.m_7465_().m_44013_(HandMadeSequencedAssemblyRecipe.recipeType()),
                ModItems.PRESS_HAMMER.get(), ModItems.HAND_SAW.get(), ModItems.INFUSION_GUN.get(),
                ModItems.POINTER.get(), ModItems.MORTAR.get(), ModItems.CRUSHER_MORTAR.get())));
        // The zero-length array only gives toArray its element type, and the result is sized to
        // the list. The field keeps its own references for the two later callbacks.
        registration.addRecipeCategories(categories.toArray(new IRecipeCategory<?>[0]));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each category pulls its recipes through the supplier built in info(), so the level is
        // read at this point.
        categories.forEach(category -> category.registerRecipes(registration));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // The catalyst suppliers from info() each build a new one-item stack of their ItemLike.
        categories.forEach(category -> category.registerCatalysts(registration));
    }

    // Titles use the same "jei.create_hand_made.<path>" keys as the EMI categories of that path.
    private static <T extends Recipe<?>> CreateRecipeCategory.Info<T> info(String path, Class<T> type, int width,
            int height, ItemLike icon, Function<Level, List<T>> recipes, ItemLike... catalysts) {
        // Each supplier's get() builds a new ItemStack, so no stack instance is shared between
        // calls.
        List<Supplier<? extends ItemStack>> stacks = new ArrayList<>();
        for (ItemLike catalyst : catalysts) {
            stacks.add(() -> new ItemStack(catalyst));
        }
        // The JEI recipe type is create_hand_made:<path> for the given recipe class. The recipe
        // supplier applies the function to the level the Minecraft instance holds at call time.
        return new CreateRecipeCategory.Info<>(mezz.jei.api.recipe.RecipeType.create("create_hand_made", path, type),
                Component.m_237115_("jei.create_hand_made." + path), new EmptyBackground(width, height),
                new ItemIcon(() -> new ItemStack(icon)), () -> recipes.apply(Minecraft.m_91087_().f_91073_), stacks);
    }

    private static List<BasinRecipe> mixing(Level level) {
        List<BasinRecipe> list = new ArrayList<>();
        // Only BasinRecipe instances from the staff's base pool are kept; other recipe kinds in
        // that pool are left out.
        for (Recipe<?> recipe : HandMadeRecipePool.getBaseRecipes(ToolType.STIRRING_STAFF, level)) {
            if (recipe instanceof BasinRecipe mixing) {
                list.add(mixing);
            }
        }
        return list;
    }

    // The same filter as the EMI auto-shapeless category, when the server config allows it.
    private static List<BasinRecipe> autoShapeless(Level level) {
        List<BasinRecipe> list = new ArrayList<>();
        // Create's server config can switch off shapeless recipes in the mixer, and then the
        // category shows none.
        if (!AllConfigs.server().recipes.allowShapelessInMixer.get()) {
            return list;
        }
        for (CraftingRecipe crafting : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
            // Skips shaped recipes, recipes whose m_7527_ list has at most one entry, recipes the
            // press can compress, recipes marked to be ignored in automation, and recipes the
            // staff pool makes unavailable. For example, a two-ingredient shapeless recipe that
            // the press cannot compress passes every test.
            if (crafting instanceof ShapedRecipe || crafting.m_7527_().size() <= 1
                    || MechanicalPressBlockEntity.canCompress(crafting)
                    || AllRecipeTypes.shouldIgnoreInAutomation(crafting)
                    || !HandMadeRecipePool.isAvailable(ToolType.STIRRING_STAFF, level, crafting))
                continue;
            BasinRecipe converted = BasinRecipe.convertShapeless(crafting);
            // A conversion that returns null is skipped and not shown.
            if (converted != null) {
                list.add(converted);
            }
        }
        return list;
    }

    private static List<BasinRecipe> autoBrewing() {
        // This makes a new ArrayList copy, so the category gets its own list rather than Create's
        // shared ALL collection. The result is empty when Create's config disables brewing in the
        // mixer.
        return AllConfigs.server().recipes.allowBrewingInMixer.get()
                ? new ArrayList<>(PotionMixingRecipes.ALL) : new ArrayList<>();
    }
}
