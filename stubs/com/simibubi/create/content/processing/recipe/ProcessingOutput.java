// Stand-in for Create's ProcessingOutput (outside code): a result stack and the chance each of its items comes out.
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.Random;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class ProcessingOutput {
    private static final Random RANDOM = new Random();
    private final ItemStack stack;
    private final float chance;

    public ProcessingOutput(ItemStack stack, float chance) {
        this.stack = stack;
        this.chance = chance;
    }

    public ItemStack getStack() {
        return stack;
    }

    public float getChance() {
        return chance;
    }

    /** Each item of the stack is rolled on its own; empty when none comes out. */
    public ItemStack rollOutput() {
        int count = 0;
        for (int i = 0; i < stack.m_41613_(); i++) if (RANDOM.nextFloat() < chance) count++;
        return count == 0 ? ItemStack.f_41583_ : stack.m_255036_(count);
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130055_(stack);
        buf.writeFloat(chance);
    }

    public static ProcessingOutput read(FriendlyByteBuf buf) {
        return new ProcessingOutput(buf.m_130267_(), buf.readFloat());
    }

    /** {"item": id, "count": n, "chance": p}; count and chance default to 1. */
    public static ProcessingOutput deserialize(JsonElement json) {
        if (!json.isJsonObject()) throw new JsonSyntaxException("ProcessingOutput must be a json object");
        return new ProcessingOutput(ShapedRecipe.m_151274_(json.getAsJsonObject()),
                GsonHelper.m_13820_(json.getAsJsonObject(), "chance", 1));
    }
}
