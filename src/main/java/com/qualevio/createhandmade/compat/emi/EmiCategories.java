/*
 * Defines the fixed set of EMI recipe categories for the hand-made tools, plus the helpers that
 * build ids for recipes placed in them. Each public constant is created once, while the class
 * initialises, by category(), which calls its icon supplier at once and wraps the result as the
 * category's icon stack. Category derives its name key from the id it is given, so the string
 * passed to category() sets both the id under create_hand_made and the translation key. The
 * per-tool registration classes use recipeId and unique to give each EMI recipe its id.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Runtime EMI recipe categories for every hand-made stream. Each category is named through the
 * shared "jei.create_hand_made.&lt;path&gt;" translation key and shows an icon item.
 */
public final class EmiCategories {

    /**
     * The supplier is invoked inside category() during static initialisation, so each icon item is
     * looked up when this class is first loaded, not when EMI draws the icon.
     */
    public static final EmiRecipeCategory HAND_SAW_CUTTING = category("hand_saw",
            () -> new ItemStack(ModItems.HAND_SAW.get()));
    public static final EmiRecipeCategory HAND_SAW_STONECUTTING = category("hand_saw_stonecutting",
            () -> new ItemStack(ModItems.HAND_SAW.get()));
    public static final EmiRecipeCategory HAND_PRESS_DEPOT = category("hand_press_depot",
            () -> new ItemStack(ModItems.PRESS_HAMMER.get()));
    public static final EmiRecipeCategory HAND_PRESS_BASIN = category("hand_press_basin",
            () -> new ItemStack(AllBlocks.BASIN.get()));
    /**
     * Shares its icon item with STIRRING_STAFF_AUTO_SHAPELESS; only the id and name key tell the
     * two categories apart.
     */
    public static final EmiRecipeCategory HAND_PRESS_BASIN_AUTO_SQUARE = category("hand_press_basin_auto_square",
            () -> new ItemStack(Items.f_41960_));
    public static final EmiRecipeCategory HAND_INFUSION_GUN = category("hand_infusion_gun",
            () -> new ItemStack(ModItems.INFUSION_GUN.get()));
    public static final EmiRecipeCategory MORTAR_MILLING = category("mortar_milling",
            () -> new ItemStack(ModItems.MORTAR.get()));
    public static final EmiRecipeCategory CRUSHER_MORTAR_CRUSHING = category("crusher_mortar_crushing",
            () -> new ItemStack(ModItems.CRUSHER_MORTAR.get()));
    public static final EmiRecipeCategory STIRRING_STAFF_MIXING = category("stirring_staff_mixing",
            () -> new ItemStack(ModItems.STIRRING_STAFF.get()));
    public static final EmiRecipeCategory STIRRING_STAFF_AUTO_SHAPELESS = category("stirring_staff_auto_shapeless",
            () -> new ItemStack(Items.f_41960_));
    public static final EmiRecipeCategory STIRRING_STAFF_AUTO_BREWING = category("stirring_staff_auto_brewing",
            () -> new ItemStack(Items.f_42543_));
    public static final EmiRecipeCategory POINTER_APPLICATION = category("pointer_application",
            () -> new ItemStack(ModItems.POINTER.get()));
    public static final EmiRecipeCategory BELLOWS_BLASTING =
            category("bellows_blasting", () -> new ItemStack(Items.f_42448_));
    public static final EmiRecipeCategory BELLOWS_SMOKING =
            category("bellows_smoking", () -> new ItemStack(Items.f_42781_));
    public static final EmiRecipeCategory BELLOWS_HAUNTING =
            category("bellows_haunting", () -> new ItemStack(Items.f_42782_));
    public static final EmiRecipeCategory BELLOWS_SPLASHING =
            category("bellows_splashing", () -> new ItemStack(Items.f_42447_));
    public static final EmiRecipeCategory BELLOWS_EXCLUSIVE =
            category("bellows_exclusive", () -> new ItemStack(Items.f_42613_));
    public static final EmiRecipeCategory HAND_SEQUENCED_ASSEMBLY = category("hand_sequenced_assembly",
            () -> new ItemStack(AllItems.PRECISION_MECHANISM.get()));

    private EmiCategories() {
    }

    /**
     * Every category here lives in the create_hand_made namespace; path becomes both the id path
     * and the suffix of the name key.
     */
    private static EmiRecipeCategory category(String path, Supplier<ItemStack> icon) {
        return new Category(id(path), EmiStack.of(icon.get()));
    }

    private static final class Category extends EmiRecipeCategory {
        private final String nameKey;

        private Category(ResourceLocation id, EmiStack icon) {
            super(id, icon);
            // The key is fixed once here from m_135815_ of the id, so getName builds no string per
            // call.
            this.nameKey = "jei.create_hand_made." + id.m_135815_();
        }

        @Override
        public Component getName() {
            return Component.m_237115_(nameKey);
        }
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("create_hand_made", path);
    }

    // Synthetic per-recipe id: "emi/<category>/<key>" in the create_hand_made namespace.
    static ResourceLocation recipeId(String category, String key) {
        // Example: recipeId("mortar_milling", "x") gives create_hand_made:emi/mortar_milling/x.
        // Callers use this only when a source recipe has no id of its own.
        return new ResourceLocation("create_hand_made", "emi/" + category + "/" + key);
    }

    /**
     * Fallback form used by the tool classes: recipeId("hand_saw", 2) yields
     * create_hand_made:emi/hand_saw/recipe_2, so ids stay distinct only as long as each category's
     * index counter never repeats.
     */
    static ResourceLocation recipeId(String category, int index) {
        return recipeId(category, "recipe_" + index);
    }

    // Keeps the source namespace and prefixes the path with "emi/".
    static ResourceLocation unique(ResourceLocation base) {
        // Example: create:cutting/oak gives create:emi/cutting/oak, keeping the EMI recipe id
        // apart from the id of the source recipe it mirrors.
        return new ResourceLocation(base.m_135827_(), "emi/" + base.m_135815_());
    }
}
