package com.qualevio.createhandmade.recipe.serializer;

import com.qualevio.createhandmade.recipe.HandMadeToolRecipeLike;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.google.gson.JsonObject;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeSerializer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.items.wrapper.RecipeWrapper;

/**
 * Single serializer for every "handmade tool" recipe. The JSON envelope is
 * {@code { "tool": "<tool_id>", ...rest }}
 * and the remainder gets delegated to the Create {@link ProcessingRecipeSerializer}
 * for the matching {@link ToolType}.
 */
public class HandMadeToolRecipeSerializer
        implements RecipeSerializer<ProcessingRecipe<RecipeWrapper>> {

    private static final String TOOL_FIELD = "tool";

    /** Per-tool delegate serializer cache. Tools without a supported delegate are simply absent. */
    private static final Map<ToolType, ProcessingRecipeSerializer<?>> DELEGATES = new HashMap<>();
    static {
        // Several tools share one recipe class: MORTAR and CRUSHER_MORTAR both build Crushing, and
        // PRESS_HAMMER_BASIN and STIRRING_STAFF both build Tool, so the stored tool value is what
        // tells them apart.
        DELEGATES.put(ToolType.HAND_SAW,           new ProcessingRecipeSerializer<>(HandMadeRecipes.Cutting::new));
        DELEGATES.put(ToolType.PRESS_HAMMER_DEPOT, new ProcessingRecipeSerializer<>(HandMadeRecipes.Pressing::new));
        DELEGATES.put(ToolType.MORTAR,             new ProcessingRecipeSerializer<>(HandMadeRecipes.Crushing::new));
        DELEGATES.put(ToolType.CRUSHER_MORTAR,     new ProcessingRecipeSerializer<>(HandMadeRecipes.Crushing::new));
        DELEGATES.put(ToolType.INFUSION_GUN,       new ProcessingRecipeSerializer<>(HandMadeRecipes.Filling::new));
        DELEGATES.put(ToolType.POINTER,            new ProcessingRecipeSerializer<>(HandMadeRecipes.Application::new));
        DELEGATES.put(ToolType.PRESS_HAMMER_BASIN, new ProcessingRecipeSerializer<>(HandMadeRecipes.Tool::new));
        DELEGATES.put(ToolType.STIRRING_STAFF,     new ProcessingRecipeSerializer<>(HandMadeRecipes.Tool::new));
    }

    @SuppressWarnings("unchecked")
    private static ProcessingRecipeSerializer<ProcessingRecipe<RecipeWrapper>> delegateFor(ToolType tool) {
        // The map holds wildcard-typed serializers, so the cast gives them the common recipe type;
        // a tool missing from the map yields null.
        return (ProcessingRecipeSerializer<ProcessingRecipe<RecipeWrapper>>) DELEGATES.get(tool);
    }

    public ProcessingRecipe<RecipeWrapper> fromJson(ResourceLocation id, JsonObject json) {
        ToolType tool = readToolOrThrow(json);

        ProcessingRecipeSerializer<ProcessingRecipe<RecipeWrapper>> delegate = delegateFor(tool);
        // A tool can exist in ToolType yet have no delegate, which is rejected here instead of
        // being parsed.
        if (delegate == null) {
            throw new IllegalArgumentException(
                    "Tool '" + tool.id + "' does not support exclusive recipes yet");
        }

        ProcessingRecipe<RecipeWrapper> recipe = delegate.fromJson(id, json);
        ((HandMadeToolRecipeLike) recipe).setTool(tool);
        // This check runs only after the delegate has parsed the fluids, so an infusion-gun recipe
        // with an empty fluid ingredient list is refused at load time.
        if (tool == ToolType.INFUSION_GUN && recipe.getFluidIngredients().isEmpty()) {
            throw new IllegalArgumentException(
                    "Filling L3 recipe '" + id + "' must declare at least one fluid ingredient");
        }
        return recipe;
    }

    public void toNetwork(FriendlyByteBuf buf, ProcessingRecipe<RecipeWrapper> recipe) {
        ToolType tool = ((HandMadeToolRecipeLike) recipe).getTool();
        // The enum is written before the delegate payload because fromNetwork needs it to choose
        // the delegate before reading anything else.
        buf.m_130068_(tool != null ? tool : ToolType.HAND_SAW);
        ProcessingRecipeSerializer<ProcessingRecipe<RecipeWrapper>> delegate = delegateFor(tool);
        if (delegate != null) {
            delegate.toNetwork(buf, recipe);
        }
    }

    public ProcessingRecipe<RecipeWrapper> fromNetwork(ResourceLocation id, FriendlyByteBuf buf) {
        // The enum read here must be the first value written by toNetwork, otherwise the delegate
        // lookup and everything after it go wrong.
        ToolType tool = buf.m_130066_(ToolType.class);
        ProcessingRecipeSerializer<ProcessingRecipe<RecipeWrapper>> delegate = delegateFor(tool);
        if (delegate == null) {
            throw new IllegalStateException("Received exclusive recipe for unsupported tool: " + tool);
        }
        // The tool is not part of the delegate's payload, so it is put back on the recipe after
        // the recipe is built.
        ProcessingRecipe<RecipeWrapper> recipe = delegate.fromNetwork(id, buf);
        ((HandMadeToolRecipeLike) recipe).setTool(tool);
        return recipe;
    }

    private static ToolType readToolOrThrow(JsonObject json) {
        String toolId = GsonHelper.m_13906_(json, TOOL_FIELD);
        // An unknown tool id is turned into an error naming that id, so fromJson never has to deal
        // with a null tool.
        ToolType tool = ToolType.byId(toolId);
        if (tool == null) {
            throw new IllegalArgumentException("Unknown tool: '" + toolId + "'");
        }
        return tool;
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, ProcessingRecipe<RecipeWrapper> recipe) {
        // The interface methods below only forward to the named methods above, so the tool logic
        // exists in one place.
        toNetwork(buf, recipe);
    }

    @Override
    public ProcessingRecipe<RecipeWrapper> m_8005_(ResourceLocation location, FriendlyByteBuf buf) {
        return fromNetwork(location, buf);
    }

    @Override
    public ProcessingRecipe<RecipeWrapper> m_6729_(ResourceLocation location, JsonObject object) {
        return fromJson(location, object);
    }
}
