/*
 * Builds recipe serializers for the hand-made recipe families. toolRecipe returns one serializer
 * that reads a recipe's "tool" field and hands the rest to the codec of that tool's recipe class,
 * for both data loading and network sync. stonecutting and bellows wrap a single recipe class's
 * codecs directly. toolOf and the two switch methods must stay in step, because encoding looks up
 * the tool from the recipe and decoding looks up the codec from the tool.
 */
package com.qualevio.createhandmade.recipe;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class HandMadeRecipeSerializers {
    private HandMadeRecipeSerializers() {
    }

    /** Despacha por el campo "tool": cada herramienta elige el codec de su familia de recetas. */
    @SuppressWarnings("unchecked")
    public static RecipeSerializer<Recipe<?>> toolRecipe() {
        // The casts through a wildcard widen the dispatched codecs to Recipe<?> so they fit
        // RecipeSerializer. Encoding calls toolOf, so passing a recipe that is not a tool recipe
        // throws at encode time.
        MapCodec<Recipe<?>> codec = (MapCodec<Recipe<?>>) (MapCodec<?>)
                HandMadeTool.CODEC.dispatchMap("tool", HandMadeRecipeSerializers::toolOf, HandMadeRecipeSerializers::toolCodec);
        StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> streamCodec = (StreamCodec<RegistryFriendlyByteBuf, Recipe<?>>) (StreamCodec<?, ?>)
                HandMadeTool.PACKET_CODEC.dispatch(HandMadeRecipeSerializers::toolOf, HandMadeRecipeSerializers::toolStreamCodec);
        return new RecipeSerializer<>(codec, streamCodec);
    }

    public static RecipeSerializer<HandMadeStonecuttingRecipe> stonecutting() {
        return new RecipeSerializer<>(HandMadeStonecuttingRecipe.MAP_CODEC, HandMadeStonecuttingRecipe.STREAM_CODEC);
    }
    public static RecipeSerializer<HandMadeBellowsRecipe> bellows() {
        return new RecipeSerializer<>(HandMadeBellowsRecipe.MAP_CODEC, HandMadeBellowsRecipe.STREAM_CODEC);
    }

    private static HandMadeTool toolOf(Recipe<?> recipe) {
        // Rejects recipes that are not tool recipes, and also tool recipes whose tool is null,
        // because dispatch needs a key to write.
        if (recipe instanceof HandMadeToolRecipeLike like && like.getTool() != null) {
            return like.getTool();
        }
        throw new IllegalStateException("Not a create_hand_made tool recipe: " + recipe.getClass().getName());
    }

    private static MapCodec<? extends Recipe<?>> toolCodec(HandMadeTool tool) {
        // Example: a recipe with tool HAND_SAW is read and written with
        // HandMadeCuttingRecipe.MAP_CODEC. Any tool that reaches default throws, so a tool meant
        // to use this serializer needs a case both here and in toolStreamCodec.
        return switch (tool) {
            case POINTER -> HandMadeApplicationRecipe.MAP_CODEC;
            case PRESS_HAMMER_BASIN, STIRRING_STAFF -> HandMadeToolRecipe.MAP_CODEC;
            case PRESS_HAMMER_DEPOT -> HandMadePressingRecipe.MAP_CODEC;
            case HAND_SAW -> HandMadeCuttingRecipe.MAP_CODEC;
            case MORTAR, CRUSHER_MORTAR -> HandMadeCrushingRecipe.MAP_CODEC;
            case INFUSION_GUN -> HandMadeFillingRecipe.MAP_CODEC;
            default -> throw new IllegalArgumentException("Tool has no exclusive recipe family: " + tool);
        };
    }

    private static StreamCodec<RegistryFriendlyByteBuf, ? extends Recipe<?>> toolStreamCodec(HandMadeTool tool) {
        // Must map each tool to the same recipe class as toolCodec, or network sync would decode a
        // different type than data loading does.
        return switch (tool) {
            case POINTER -> HandMadeApplicationRecipe.STREAM_CODEC;
            case PRESS_HAMMER_BASIN, STIRRING_STAFF -> HandMadeToolRecipe.STREAM_CODEC;
            case PRESS_HAMMER_DEPOT -> HandMadePressingRecipe.STREAM_CODEC;
            case HAND_SAW -> HandMadeCuttingRecipe.STREAM_CODEC;
            case MORTAR, CRUSHER_MORTAR -> HandMadeCrushingRecipe.STREAM_CODEC;
            case INFUSION_GUN -> HandMadeFillingRecipe.STREAM_CODEC;
            default -> throw new IllegalArgumentException("Tool has no exclusive recipe family: " + tool);
        };
    }
}
