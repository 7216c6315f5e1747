// Stand-in for Create's FluidIngredient (outside code): a fluid or fluid tag, and the amount a recipe takes.
package com.simibubi.create.foundation.fluid;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public class FluidIngredient implements Predicate<FluidStack> {
    private final Fluid fluid;
    private final TagKey<Fluid> tag;
    private final int amount;

    private FluidIngredient(Fluid fluid, TagKey<Fluid> tag, int amount) {
        this.fluid = fluid;
        this.tag = tag;
        this.amount = amount;
    }

    /** The fluid is the one named or in the tag; the amount is the caller's to compare. */
    @Override
    public boolean test(FluidStack stack) {
        return !stack.isEmpty() && (fluid != null ? stack.getFluid() == fluid
                : BuiltInRegistries.f_257020_.isInTag(stack.getFluid(), tag));
    }

    public int getRequiredAmount() {
        return amount;
    }

    public List<FluidStack> getMatchingFluidStacks() {
        List<FluidStack> out = new ArrayList<>();
        if (fluid != null) out.add(new FluidStack(fluid, amount));
        else for (Holder<Fluid> h : BuiltInRegistries.f_257020_.m_206058_(tag)) out.add(new FluidStack(h.m_203334_(), amount));
        return out;
    }

    public static boolean isFluidIngredient(JsonElement json) {
        return json != null && json.isJsonObject() && (json.getAsJsonObject().has("fluid") || json.getAsJsonObject().has("fluidTag"));
    }

    /** {"fluid": id, "amount": n} or {"fluidTag": id, "amount": n} */
    public static FluidIngredient deserialize(JsonElement json) {
        if (!isFluidIngredient(json)) throw new JsonSyntaxException("Invalid fluid ingredient: " + json);
        JsonObject o = json.getAsJsonObject();
        int amount = GsonHelper.m_13927_(o, "amount");
        if (!o.has("fluid")) {
            return new FluidIngredient(null, TagKey.m_203882_(Registries.f_256808_, new ResourceLocation(GsonHelper.m_13906_(o, "fluidTag"))), amount);
        }
        // Create's fluid ingredient can also read an optional nbt object that the fluid must
        // carry; this stub never reads or matches NBT.
        ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(o, "fluid"));
        Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(id);
        if (fluid == null) throw new JsonSyntaxException("Unknown fluid '" + id + "'");
        return new FluidIngredient(fluid, null, amount);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(fluid != null);
        buf.m_130085_(fluid != null ? BuiltInRegistries.f_257020_.m_7981_(fluid) : tag.f_203868_());
        buf.m_130130_(amount);
    }

    public static FluidIngredient read(FriendlyByteBuf buf) {
        boolean single = buf.readBoolean();
        ResourceLocation id = buf.m_130281_();
        int amount = buf.m_130242_();
        return single ? new FluidIngredient(BuiltInRegistries.f_257020_.m_7745_(id), null, amount)
                : new FluidIngredient(null, TagKey.m_203882_(Registries.f_256808_, id), amount);
    }
}
