// Stand-in for Create's SequencedRecipe (outside code): one step of a sequenced assembly.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class SequencedRecipe<T extends ProcessingRecipe<?>> {
    private final T recipe;

    public SequencedRecipe(T recipe) {
        this.recipe = recipe;
    }

    public T getRecipe() {
        return recipe;
    }

    public IAssemblyRecipe getAsAssemblyRecipe() {
        return (IAssemblyRecipe) recipe;
    }

    /** The step's serializer id, its id, then what its serializer writes. */
    @SuppressWarnings("unchecked")
    public void writeToBuffer(FriendlyByteBuf buf) {
        RecipeSerializer<T> serializer = (RecipeSerializer<T>) recipe.m_7707_();
        buf.m_130085_(BuiltInRegistries.f_256769_.m_7981_(serializer));
        buf.m_130085_(recipe.m_6423_());
        serializer.m_6178_(buf, recipe);
    }

    public static SequencedRecipe<?> readFromBuffer(FriendlyByteBuf buf) {
        // Create throws unless the serializer is one of its processing serializers; this stub has
        // no such check.
        RecipeSerializer<?> serializer = BuiltInRegistries.f_256769_.m_7745_(buf.m_130281_());
        ResourceLocation id = buf.m_130281_();
        return new SequencedRecipe<>((ProcessingRecipe<?>) serializer.m_8005_(id, buf));
    }
}
