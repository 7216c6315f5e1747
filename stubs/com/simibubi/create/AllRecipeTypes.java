// Stand-in for Create's AllRecipeTypes (outside code): Create's recipe kinds, each a type and serializer under "create".
package com.simibubi.create;

import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.kinetics.fan.processing.HauntingRecipe;
import com.simibubi.create.content.kinetics.fan.processing.SplashingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.mixer.CompactingRecipe;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeFactory;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeSerializer;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeSerializer;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Registers one serializer and one simple recipe type per constant under the lower-cased constant
 * name, with factory constants wrapped in a processing serializer.
 */
public enum AllRecipeTypes implements IRecipeTypeInfo {
    CRUSHING(CrushingRecipe::new),
    CUTTING(CuttingRecipe::new),
    MILLING(MillingRecipe::new),
    MIXING(MixingRecipe::new),
    COMPACTING(CompactingRecipe::new),
    PRESSING(PressingRecipe::new),
    HAUNTING(HauntingRecipe::new),
    SPLASHING(SplashingRecipe::new),
    FILLING(FillingRecipe::new),
    ITEM_APPLICATION(AllRecipeTypes::itemApplication),
    DEPLOYING(AllRecipeTypes::deploying),
    SEQUENCED_ASSEMBLY(new SequencedAssemblyRecipeSerializer());

    private final RecipeSerializer<?> serializer;
    private final RecipeType<?> type;

    AllRecipeTypes(ProcessingRecipeFactory<?> factory) {
        this(new ProcessingRecipeSerializer<>(factory));
    }

    /**
     * Registration runs eagerly as the enum initializes, not through deferred registration.
     */
    AllRecipeTypes(RecipeSerializer<?> serializer) {
        ResourceLocation id = new ResourceLocation("create", name().toLowerCase(Locale.ROOT));
        this.serializer = Registry.m_122965_(BuiltInRegistries.f_256769_, id, serializer);
        this.type = Registry.m_122965_(BuiltInRegistries.f_256990_, id, RecipeType.simple(id));
    }

    private static ItemApplicationRecipe itemApplication(ProcessingRecipeParams params) {
        return new ItemApplicationRecipe(ITEM_APPLICATION, params);
    }

    /** A deployer applying its held item: the same recipe shape as manual item application. */
    private static ItemApplicationRecipe deploying(ProcessingRecipeParams params) {
        return new ItemApplicationRecipe(DEPLOYING, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RecipeSerializer<?>> T getSerializer() {
        return (T) serializer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends RecipeType<?>> T getType() {
        return (T) type;
    }

    /** The first recipe of this type that matches the container. */
    public <C extends Container, T extends Recipe<C>> Optional<T> find(C inv, Level level) {
        return level.m_7465_().m_44013_(this.<RecipeType<T>>getType()).stream().filter(r -> r.m_5818_(inv, level)).findFirst();
    }

    /** Recipes whose id ends in "_manual_only" are left to the player's hands. */
    public static boolean shouldIgnoreInAutomation(Recipe<?> recipe) {
        // Create also ignores recipes whose serializer is in its automation-ignore tag; this stub
        // checks only the id suffix and gives false for a null id.
        return recipe.m_6423_() != null && recipe.m_6423_().m_135815_().endsWith("_manual_only");
    }
}
