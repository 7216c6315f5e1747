/*
 * Defines the addon's custom recipe classes as nested types, each extending a Create or vanilla
 * recipe base. Six of them (Application, Crushing, Cutting, Filling, Pressing, Tool) carry an
 * optional ToolType and send their sequenced-assembly hooks to the HandMadeAssemblyRecipe
 * defaults. Their recipe type comes either from overriding m_6671_ and m_7707_ to the shared tool
 * type and serializer, or from passing TOOL_RECIPE_INFO to the superclass. Bellows accepts a
 * single input with up to twelve outputs and stores a fan type. Pressing can also pick at most one
 * output by weighted chance. Stonecutting is a plain single-item recipe with its own type and
 * serializer.
 */
package com.qualevio.createhandmade.recipe.type;

import com.qualevio.createhandmade.recipe.HandMadeAssemblyRecipe;
import com.qualevio.createhandmade.recipe.HandMadeRecipeTypes;
import com.qualevio.createhandmade.recipe.ToolType;
import com.google.gson.JsonObject;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.compat.jei.category.sequencedAssembly.SequencedAssemblySubCategory;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;
import com.simibubi.create.content.kinetics.saw.CuttingRecipe;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * All the custom recipe classes registered by this addon.
 */
public final class HandMadeRecipes {

    /**
     * Never instantiated; the class only groups the nested recipe types.
     */
    private HandMadeRecipes() {
    }

    /** Supported fan processing types for a hand-made bellows recipe. */
    public enum FanType {
        /**
         * Each constant's id is its lowercased name, so BLASTING has the id "blasting" and
         * HAUNTING has "haunting".
         */
        BLASTING, SMOKING, HAUNTING, SPLASHING;

        public String id() {
            return this.name().toLowerCase(Locale.ROOT);
        }

        /**
         * Linear scan over values() comparing ids exactly, so "Blasting" and an unknown id both
         * return null, and so does a null argument, because equals(null) is false.
         */
        @Nullable
        public static FanType byId(final String id) {
            for (final FanType type : values()) {
                if (type.id().equals(id)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Puts ", " before every id after the first, giving "blasting, smoking, haunting,
         * splashing" in declaration order, with no trailing separator.
         */
        public static String validIds() {
            final StringBuilder sb = new StringBuilder();
            for (final FanType type : values()) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(type.id());
            }
            return sb.toString();
        }
    }

    /**
     * The constructor hands ITEM_APPLICATION to the superclass, but m_6671_ and m_7707_ are
     * overridden below, so those two calls report the addon's shared tool type and serializer
     * instead.
     */
    public static class Application extends ItemApplicationRecipe implements HandMadeAssemblyRecipe {

        /**
         * Nothing in this class fills it from JSON or a network buffer; it stays null until
         * setTool is called.
         */
        @Nullable
        private ToolType tool;

        public Application(final ProcessingRecipeBuilder.ProcessingRecipeParams params) {
            super(AllRecipeTypes.ITEM_APPLICATION, params);
        }

        /**
         * Returns the same tool recipe type as Cutting, Filling and Pressing, so recipes of all
         * four kinds are found under one type.
         */
        @Override
        public RecipeType<?> m_6671_() {
            return HandMadeRecipeTypes.TOOL_RECIPE.get();
        }

        @Override
        public RecipeSerializer<?> m_7707_() {
            return HandMadeRecipeTypes.TOOL_SERIALIZER.get();
        }

        @Override
        @Nullable
        public ToolType getTool() { return this.tool; }

        @Override
        public void setTool(@Nullable final ToolType tool) { this.tool = tool; }

        /**
         * A method inherited from the superclass would take precedence over an interface default,
         * so these one-line delegations are what make the HandMadeAssemblyRecipe behaviour apply.
         */
        @Override
        public boolean supportsAssembly() {
            return HandMadeAssemblyRecipe.super.supportsAssembly();
        }

        @Override
        public Component getDescriptionForAssembly() {
            return HandMadeAssemblyRecipe.super.getDescriptionForAssembly();
        }

        @Override
        public void addRequiredMachines(final Set<ItemLike> list) {
            HandMadeAssemblyRecipe.super.addRequiredMachines(list);
        }

        @Override
        public Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory() {
            return HandMadeAssemblyRecipe.super.getJEISubCategory();
        }

        /**
         * A recipe with fewer than two ingredients contributes no assembly ingredient at all.
         */
        @Override
        public void addAssemblyIngredients(final List<Ingredient> list) {
            // For item application the assembly ingredient is the second one.
            if (this.ingredients.size() > 1) {
                list.add(this.ingredients.get(1));
            }
        }
    }

    /**
     * Holds one input and no fluids, and keeps its fan type as a ResourceLocation rather than a
     * FanType, so nothing in this class checks it against FanType ids.
     */
    public static class Bellows extends ProcessingRecipe<RecipeWrapper> {

        /** Resource id of the fan processing type. */
        @Nullable
        private ResourceLocation fanType;

        public Bellows(final ProcessingRecipeBuilder.ProcessingRecipeParams params) {
            super(HandMadeRecipeTypes.BELLOWS_RECIPE_INFO, params);
        }

        /**
         * Guards run in order: no ingredient or fewer than one slot, then m_7983_ reporting true,
         * each give false before slot 0 is read and tested against the first ingredient.
         */
        public boolean matches(final RecipeWrapper inv, final Level level) {
            if (this.ingredients.isEmpty() || inv.m_6643_() < 1) return false;
            if (inv.m_7983_()) return false;
            return this.ingredients.get(0).test(inv.m_8020_(0));
        }

        /**
         * One input matches matches(), which only ever tests ingredient 0 against slot 0.
         */
        @Override
        protected int getMaxInputCount() {
            return 1;
        }

        @Override
        protected int getMaxOutputCount() {
            // Up to twelve outputs per bellows recipe.
            return 12;
        }

        /**
         * Returning false means no processing duration is accepted for bellows recipes.
         */
        @Override
        protected boolean canSpecifyDuration() {
            return false;
        }

        @Override
        protected int getMaxFluidInputCount() {
            return 0;
        }

        @Nullable
        public ResourceLocation getFanType() { return this.fanType; }

        public void setFanType(@Nullable final ResourceLocation fanType) { this.fanType = fanType; }

        /**
         * The container is cast straight to RecipeWrapper, so callers must pass one; any other
         * Container throws ClassCastException here.
         */
        @Override
        public boolean m_5818_(final Container pContainer, final Level pLevel) {
            return this.matches((RecipeWrapper) pContainer, pLevel);
        }
    }

    public static class Crushing extends AbstractCrushingRecipe implements HandMadeAssemblyRecipe {

        /**
         * Caps crushing results at seven outputs.
         */
        private static final int MAX_OUTPUT_COUNT = 7;

        @Nullable
        private ToolType tool;

        /**
         * Passes the shared tool recipe info to the superclass instead of overriding m_6671_ and
         * m_7707_ as Application, Cutting, Filling and Pressing do.
         */
        public Crushing(final ProcessingRecipeBuilder.ProcessingRecipeParams params) {
            super(HandMadeRecipeTypes.TOOL_RECIPE_INFO, params);
        }

        /**
         * An empty ingredient list gives false; only slot 0 is tested, so items in other slots
         * never change the result.
         */
        public boolean matches(final RecipeWrapper inv, final Level level) {
            if (inv.m_7983_()) return false;
            return !this.ingredients.isEmpty() && this.ingredients.get(0).test(inv.m_8020_(0));
        }

        @Override
        protected int getMaxOutputCount() {
            return MAX_OUTPUT_COUNT;
        }

        @Override
        @Nullable
        public ToolType getTool() { return this.tool; }

        @Override
        public void setTool(@Nullable final ToolType tool) { this.tool = tool; }

        @Override
        public boolean supportsAssembly() {
            return HandMadeAssemblyRecipe.super.supportsAssembly();
        }

        @Override
        public Component getDescriptionForAssembly() {
            return HandMadeAssemblyRecipe.super.getDescriptionForAssembly();
        }

        @Override
        public void addRequiredMachines(final Set<ItemLike> list) {
            HandMadeAssemblyRecipe.super.addRequiredMachines(list);
        }

        @Override
        public Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory() {
            return HandMadeAssemblyRecipe.super.getJEISubCategory();
        }

        /**
         * Same cast precondition as in Bellows: a container that is not a RecipeWrapper throws.
         */
        @Override
        public boolean m_5818_(final Container pContainer, final Level pLevel) {
            return this.matches((RecipeWrapper) pContainer, pLevel);
        }
    }

    /**
     * Cutting recipe that reports the shared tool type and serializer and carries an optional
     * tool.
     */
    public static class Cutting extends CuttingRecipe implements HandMadeAssemblyRecipe {

        @Nullable
        private ToolType tool;

        public Cutting(final ProcessingRecipeBuilder.ProcessingRecipeParams params) {
            super(params);
        }

        @Override
        public RecipeType<?> m_6671_() {
            return HandMadeRecipeTypes.TOOL_RECIPE.get();
        }

        @Override
        public RecipeSerializer<?> m_7707_() {
            return HandMadeRecipeTypes.TOOL_SERIALIZER.get();
        }

        @Override
        @Nullable
        public ToolType getTool() { return this.tool; }

        @Override
        public void setTool(@Nullable final ToolType tool) { this.tool = tool; }

        @Override
        public boolean supportsAssembly() {
            return HandMadeAssemblyRecipe.super.supportsAssembly();
        }

        @Override
        public Component getDescriptionForAssembly() {
            return HandMadeAssemblyRecipe.super.getDescriptionForAssembly();
        }

        @Override
        public void addRequiredMachines(final Set<ItemLike> list) {
            HandMadeAssemblyRecipe.super.addRequiredMachines(list);
        }

        @Override
        public Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory() {
            return HandMadeAssemblyRecipe.super.getJEISubCategory();
        }
    }

    /**
     * Filling recipe that reports the shared tool type and serializer and carries an optional
     * tool.
     */
    public static class Filling extends FillingRecipe implements HandMadeAssemblyRecipe {

        @Nullable
        private ToolType tool;

        public Filling(final ProcessingRecipeBuilder.ProcessingRecipeParams params) {
            super(params);
        }

        @Override
        public RecipeType<?> m_6671_() {
            return HandMadeRecipeTypes.TOOL_RECIPE.get();
        }

        @Override
        public RecipeSerializer<?> m_7707_() {
            return HandMadeRecipeTypes.TOOL_SERIALIZER.get();
        }

        @Override
        @Nullable
        public ToolType getTool() { return this.tool; }

        @Override
        public void setTool(@Nullable final ToolType tool) { this.tool = tool; }

        @Override
        public boolean supportsAssembly() {
            return HandMadeAssemblyRecipe.super.supportsAssembly();
        }

        @Override
        public Component getDescriptionForAssembly() {
            return HandMadeAssemblyRecipe.super.getDescriptionForAssembly();
        }

        @Override
        public void addRequiredMachines(final Set<ItemLike> list) {
            HandMadeAssemblyRecipe.super.addRequiredMachines(list);
        }

        @Override
        public Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory() {
            return HandMadeAssemblyRecipe.super.getJEISubCategory();
        }

        /**
         * Adds exactly one entry, the recipe's required fluid, each time it is called.
         */
        @Override
        public void addAssemblyFluidIngredients(final List<FluidIngredient> list) {
            list.add(this.getRequiredFluid());
        }
    }

    /**
     * Pressing recipe with two output semantics:
     *   - default (normal pressing): ProcessingRecipe rollResults, every chance rolled.
     *   - exclusive-chance pressing: at most one output, picked by weighted chance.
     */
    public static class Pressing extends PressingRecipe implements HandMadeAssemblyRecipe {

        /**
         * Like the other tool fields, this is only changed through setTool.
         */
        @Nullable
        private ToolType tool;

        /**
         * Defaults to false, which keeps normal pressing; set from the "exclusive_chance" JSON key
         * or from the network buffer.
         */
        private boolean exclusiveChance;

        public Pressing(final ProcessingRecipeBuilder.ProcessingRecipeParams params) {
            super(params);
        }

        public boolean isExclusiveChance() { return this.exclusiveChance; }

        public void setExclusiveChance(final boolean exclusiveChance) {
            this.exclusiveChance = exclusiveChance;
        }

        /**
         * Normal mode, or an empty output list, defers to the superclass. Exclusive mode draws one
         * roll in [0, 1) and walks the outputs, adding each chance to a running total until the
         * roll falls below it. With chances 0.25 and 0.5, a roll of 0.1 picks the first output,
         * 0.6 the second, and 0.8 picks nothing.
         */
        @Override
        public List<ItemStack> rollResults(final List<ProcessingOutput> rollableResults) {
            if (!this.exclusiveChance || rollableResults.isEmpty()) {
                return super.rollResults(rollableResults);
            }

            // Because the test is strictly less than, an output whose chance is 0 can never be
            // picked, since the total does not grow past the roll at that step.
            final float roll = ThreadLocalRandom.current().nextFloat();
            float cursor = 0.0f;
            for (final ProcessingOutput output : rollableResults) {
                cursor += output.getChance();
                if (roll < cursor) {
                    // An m_41619_ result yields an empty list rather than a one-element list.
                    final ItemStack picked = output.getStack().m_41777_();
                    return picked.m_41619_() ? List.of() : List.of(picked);
                }
            }
            // Reached when the chances sum to at most the roll; with a total below 1, the rest of
            // the range gives no output.
            return List.of();
        }

        /**
         * Passes false as the default for "exclusive_chance", so JSON recipes without the key
         * behave as normal pressing.
         */
        @Override
        public void readAdditional(final JsonObject json) {
            this.exclusiveChance = GsonHelper.m_13855_(json, "exclusive_chance", false);
        }

        /**
         * Reads exactly the one boolean written by writeAdditional; both sides must stay in the
         * same order if more fields are added.
         */
        @Override
        public void readAdditional(final FriendlyByteBuf buffer) {
            this.exclusiveChance = buffer.readBoolean();
        }

        /**
         * Counterpart of the buffer readAdditional above; writes only the exclusive flag.
         */
        @Override
        public void writeAdditional(final FriendlyByteBuf buffer) {
            buffer.writeBoolean(this.exclusiveChance);
        }

        @Override
        public RecipeType<?> m_6671_() {
            return HandMadeRecipeTypes.TOOL_RECIPE.get();
        }

        @Override
        public RecipeSerializer<?> m_7707_() {
            return HandMadeRecipeTypes.TOOL_SERIALIZER.get();
        }

        @Override
        @Nullable
        public ToolType getTool() { return this.tool; }

        @Override
        public void setTool(@Nullable final ToolType tool) { this.tool = tool; }

        @Override
        public boolean supportsAssembly() {
            return HandMadeAssemblyRecipe.super.supportsAssembly();
        }

        @Override
        public Component getDescriptionForAssembly() {
            return HandMadeAssemblyRecipe.super.getDescriptionForAssembly();
        }

        @Override
        public void addRequiredMachines(final Set<ItemLike> list) {
            HandMadeAssemblyRecipe.super.addRequiredMachines(list);
        }

        @Override
        public Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory() {
            return HandMadeAssemblyRecipe.super.getJEISubCategory();
        }
    }

    /**
     * Built from an id, group, ingredient and result rather than ProcessingRecipeParams, and
     * registered under the addon's own stonecutting type and serializer.
     */
    public static class Stonecutting extends SingleItemRecipe {

        public Stonecutting(final ResourceLocation id, final String group,
                            final Ingredient ingredient, final ItemStack result) {
            super(HandMadeRecipeTypes.STONECUTTING_RECIPE.get(),
                    HandMadeRecipeTypes.STONECUTTING_SERIALIZER.get(),
                    id, group, ingredient, result);
        }

        /**
         * Returns false when m_7983_ reports true; otherwise only slot 0 is tested, against the
         * single f_44409_ ingredient.
         */
        @Override
        public boolean m_5818_(final Container container, final Level level) {
            return !container.m_7983_() && this.f_44409_.test(container.m_8020_(0));
        }
    }

    /**
     * Basin-based recipe built with the shared tool recipe info; like the other assembly recipes
     * it keeps a nullable tool and sends the assembly hooks to the HandMadeAssemblyRecipe
     * defaults.
     */
    public static class Tool extends BasinRecipe implements HandMadeAssemblyRecipe {

        @Nullable
        private ToolType tool;

        public Tool(final ProcessingRecipeBuilder.ProcessingRecipeParams params) {
            super(HandMadeRecipeTypes.TOOL_RECIPE_INFO, params);
        }

        @Nullable
        public ToolType getTool() { return this.tool; }
        /**
         * Only this setter changes the tool; no JSON or buffer code in this class touches it.
         */
        public void setTool(@Nullable final ToolType tool) { this.tool = tool; }
        /**
         * Same delegation as in Application, for the same precedence reason.
         */
        @Override
        public boolean supportsAssembly() { return HandMadeAssemblyRecipe.super.supportsAssembly(); }
        @Override
        public Component getDescriptionForAssembly() { return HandMadeAssemblyRecipe.super.getDescriptionForAssembly(); }
        @Override
        public void addRequiredMachines(final Set<ItemLike> list) { HandMadeAssemblyRecipe.super.addRequiredMachines(list); }
        @Override
        public Supplier<Supplier<SequencedAssemblySubCategory>> getJEISubCategory() { return HandMadeAssemblyRecipe.super.getJEISubCategory(); }
    }
}
