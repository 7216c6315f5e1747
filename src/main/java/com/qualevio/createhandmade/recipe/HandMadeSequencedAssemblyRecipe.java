/*
 * Parses a sequence of hand-tool steps from JSON, rejecting steps that are not tool recipes, lack
 * assembly support or use basin-style tools, and rewrites each step's first ingredient so it
 * accepts the in-progress item. Progress lives in a SequencedAssembly NBT compound on the
 * transitional item: getStepFor reads it, getNextStep picks the step modulo the sequence length,
 * and advance writes the incremented step or rolls a final result once all loops are done.
 * getStepRecipe ties these together at use time by finding an applicable assembly and enforcing
 * advance's output on its next step. writeFieldsTo and fromNetwork mirror each other.
 */
package com.qualevio.createhandmade.recipe;

import com.qualevio.createhandmade.recipe.serializer.HandMadeSequencedAssemblyRecipeSerializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.Create;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.IAssemblyRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipeSerializer;
import com.simibubi.create.content.processing.sequenced.SequencedRecipe;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.conditions.ICondition;

/**
 * A sequenced assembly whose steps are hand-made tool recipes. It extends
 * Create's {@code SequencedAssemblyRecipe} but reports its own recipe type
 * ({@link HandMadeRecipeTypes#HAND_SEQUENCED_ASSEMBLY}) and serializer.
 */
public class HandMadeSequencedAssemblyRecipe extends SequencedAssemblyRecipe {

    /**
     * Key of the compound holding id, Step and Progress; advance writes it, and getStepFor,
     * appliesTo and isHandMadeAssemblyItem read it.
     */
    public static final String NBT_ASSEMBLY = "SequencedAssembly";

    private final HandMadeSequencedAssemblyRecipeSerializer handSerializer;

    public HandMadeSequencedAssemblyRecipe(ResourceLocation id,
                                            HandMadeSequencedAssemblyRecipeSerializer handSerializer) {
        // The parent constructor takes a serializer, which Create's own sequenced assembly
        // serializer fills, while the serializer getter below reports handSerializer instead.
        super(id, sequencedAssemblySerializerRef());
        this.handSerializer = handSerializer;
    }

    /**
     * Static so it can be called inside the super call, before the instance exists.
     */
    private static SequencedAssemblyRecipeSerializer sequencedAssemblySerializerRef() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getSerializer();
    }

    @SuppressWarnings("unchecked")
    public static RecipeType<HandMadeSequencedAssemblyRecipe> recipeType() {
        return (RecipeType<HandMadeSequencedAssemblyRecipe>) HandMadeRecipeTypes.HAND_SEQUENCED_ASSEMBLY.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return recipeType();
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return handSerializer;
    }

    // --- Deserialization from json ---

    public static HandMadeSequencedAssemblyRecipe fromJson(ResourceLocation id, JsonObject json,
                                                            HandMadeSequencedAssemblyRecipeSerializer serializer) {
        // ingredient and transitionalItem must be set before the sequence is parsed, because
        // parseStep reads both from this parent when rewriting step ingredients.
        HandMadeSequencedAssemblyRecipe recipe = new HandMadeSequencedAssemblyRecipe(id, serializer);

        recipe.ingredient = Ingredient.m_43917_(json.get("ingredient"));
        recipe.transitionalItem = ProcessingOutput.deserialize(GsonHelper.m_13930_(json, "transitionalItem"));

        JsonArray sequence = GsonHelper.m_13933_(json, "sequence");
        for (int i = 0; i < sequence.size(); i++) {
            recipe.getSequence().add(parseStep(id, sequence.get(i).getAsJsonObject(), recipe, i));
        }

        for (JsonElement element : GsonHelper.m_13933_(json, "results")) {
            recipe.resultPool.add(ProcessingOutput.deserialize(element));
        }

        // loops is optional; without it the field keeps whatever value construction gave it.
        if (GsonHelper.m_13900_(json, "loops")) {
            recipe.loops = GsonHelper.m_13927_(json, "loops");
        }

        return recipe;
    }

    // Each step must be a create_hand_made:tool_recipe that supports assembly
    // and uses a tool with a sequenced-assembly executor.
    private static SequencedRecipe<?> parseStep(ResourceLocation parentId, JsonObject json,
                                                 HandMadeSequencedAssemblyRecipe parent, int stepIndex) {
        // For example, step 2 of a recipe whose path is gear gets the path gear_step_2 in the same
        // namespace.
        ResourceLocation stepId = new ResourceLocation(parentId.m_135827_(),
                parentId.m_135815_() + "_step_" + stepIndex);

        String typeStr = GsonHelper.m_13851_(json, "type", "");
        if (!typeStr.equals("create_hand_made:tool_recipe")) {
            throw new JsonParseException("Step " + stepIndex + " of " + parentId
                    + " must be a create_hand_made:tool_recipe (a hand tool recipe), got: " + typeStr);
        }

        Recipe<?> parsedRecipe = RecipeManager.fromJson(stepId, json, ICondition.IContext.EMPTY);

        // Checks run in order: both interfaces, then assembly support, then the tool; a recipe
        // without a tool accessor skips the tool check.
        if (parsedRecipe instanceof ProcessingRecipe<?> processing && parsedRecipe instanceof IAssemblyRecipe assembleable) {
            if (!assembleable.supportsAssembly()) {
                throw new JsonParseException("Step " + stepIndex + " of " + parentId
                        + " does not support sequenced assembly");
            }
            if (processing instanceof HandMadeToolRecipeLike toolLike && !assembleableTool(toolLike.getTool())) {
                throw new JsonParseException("Step " + stepIndex + " of " + parentId + " uses tool '"
                        + (toolLike.getTool() == null ? "unknown" : toolLike.getTool().id)
                        + "', which has no sequenced-assembly executor (basin steps are not supported). "
                        + "Use a depot / belt / offhand tool such as press_hammer_depot instead.");
            }

            // The first step takes the original ingredient in addition to the
            // transitional item; later steps only take the transitional item.
            if (!processing.m_7527_().isEmpty()) {
                // Only slot 0 is replaced, and later slots keep the step's own ingredients; a step
                // with no ingredients gets no rewrite.
                Ingredient previous = Ingredient.m_43927_(parent.getTransitionalItem());
                processing.m_7527_().set(0,
                        stepIndex == 0 ? Ingredient.merge(List.of(previous, parent.getIngredient())) : previous);
            }
            return new SequencedRecipe<>(processing);
        }

        throw new JsonParseException("Step " + stepIndex + " of " + parentId
                + " is not a ProcessingRecipe with assembly support");
    }

    // Basin tools and bellows cannot be used as assembly steps.
    private static boolean assembleableTool(@Nullable ToolType tool) {
        if (tool == null) return false;
        // As a switch expression over the enum with no default, it stops compiling if a new
        // ToolType constant is left unclassified.
        return switch (tool) {
            case PRESS_HAMMER_DEPOT, HAND_SAW, HAND_SAW_STONECUTTING, MORTAR, CRUSHER_MORTAR,
                 POINTER, INFUSION_GUN -> true;
            case PRESS_HAMMER_BASIN, STIRRING_STAFF, BELLOWS -> false;
        };
    }

    public int getStepFor(ItemStack input) {
        // Fresh items without the compound are at step 0; otherwise the stored Step is returned as
        // is, including counts beyond the first loop.
        if (input.m_41782_() && input.m_41783_().m_128441_(NBT_ASSEMBLY)) {
            return input.m_41783_().m_128469_(NBT_ASSEMBLY).m_128451_("Step");
        }
        return 0;
    }

    // An item already in progress must be this recipe's transitional item and
    // carry the given id; a fresh item must match the starting ingredient.
    public boolean appliesTo(ResourceLocation id, ItemStack input) {
        // Only the compound's presence picks the branch, so a transitional item without it is
        // tested against the starting ingredient like any fresh item.
        if (input.m_41782_() && input.m_41783_().m_128441_(NBT_ASSEMBLY)) {
            CompoundTag assemblyTag = input.m_41783_().m_128469_(NBT_ASSEMBLY);
            return this.getTransitionalItem().m_41720_() == input.m_41720_()
                    && assemblyTag.m_128461_("id").equals(id.toString());
        }
        return this.getIngredient().test(input);
    }

    @Nullable
    public SequencedRecipe<?> getNextStep(ItemStack input) {
        List<SequencedRecipe<?>> sequence = getSequence();
        if (sequence.isEmpty()) return null;
        // The step count spans all loops, so the modulo maps it back into the sequence: with 3
        // steps, Step 4 selects index 1.
        return sequence.get(getStepFor(input) % sequence.size());
    }

    /**
     * Returns what the current step should produce: the next transitional item or, after the last
     * step of the last loop, a rolled result.
     */
    public ItemStack advance(ItemStack input) {
        int step = getStepFor(input);
        int size = getSequence().size();
        int loopCount = getLoops();
        // An empty sequence returns the input's copy before the integer division below, which
        // would otherwise divide by zero.
        if (size <= 0) return input.m_41777_();
        // With 3 steps and 2 loops, Step 0 gives 1/3 = 0 and continues, while Step 5 gives 6/3 = 2
        // and rolls the result; with loops at 0 the first use already rolls it.
        if ((step + 1) / size >= loopCount) return rollResult();

        ItemStack output = this.getTransitionalItem().m_41777_();
        output.m_41764_(1);
        CompoundTag mainTag = output.m_41784_();
        CompoundTag assemblyTag = new CompoundTag();
        assemblyTag.m_128359_("id", this.m_6423_().toString());
        assemblyTag.m_128405_("Step", step + 1);
        // Progress is the share of all steps done: Step 1 of 3 steps and 2 loops stores 1/6.
        assemblyTag.m_128350_("Progress", (step + 1f) / (size * loopCount));
        mainTag.m_128365_(NBT_ASSEMBLY, assemblyTag);
        output.m_41751_(mainTag);
        return output;
    }

    private ItemStack rollResult() {
        float totalWeight = 0;
        // Chances act as relative weights: with 0.75 and 0.25, a draw of 0.8 leaves 0.05 after the
        // first entry and goes negative on the second, so the second entry is returned.
        for (ProcessingOutput o : resultPool) totalWeight += o.getChance();
        float random = Create.RANDOM.nextFloat() * totalWeight;
        for (ProcessingOutput o : resultPool) {
            random -= o.getChance();
            if (random < 0) return o.getStack().m_41777_();
        }
        // Reached when the pool is empty or every chance is zero, since the draw is then 0 and
        // never drops below it.
        return ItemStack.f_41583_;
    }

    /**
     * Finds the next step recipe of the requested class for {@code heldStack}
     * within a hand-made sequenced assembly that applies to it, and makes that
     * step produce the advanced assembly item.
     */
    public static <R extends ProcessingRecipe<?>> Optional<R> getStepRecipe(Level level, ItemStack heldStack,
                                                                             Class<R> recipeClass) {
        List<HandMadeSequencedAssemblyRecipe> assemblies =
                level.m_7465_().m_44013_(recipeType());
        // The first assembly that applies and whose next step is of recipeClass wins; assemblies
        // whose next step has another class are skipped, so a later one may match.
        for (HandMadeSequencedAssemblyRecipe assem : assemblies) {
            // Passing the assembly's own id means an in-progress item only matches the assembly
            // whose id it carries.
            if (!assem.appliesTo(assem.m_6423_(), heldStack)) continue;
            SequencedRecipe<?> nextStep = assem.getNextStep(heldStack);
            if (nextStep == null) continue;
            ProcessingRecipe<?> stepRecipe = nextStep.getRecipe();
            if (!recipeClass.isInstance(stepRecipe)) continue;
            // The step's next result is the advanced assembly item.
            stepRecipe.enforceNextResult(() -> assem.advance(heldStack));
            // The lambda captures the assembly and heldStack, so advance reads the stack's step
            // whenever the enforced result is requested, not at this point.
            return Optional.of(recipeClass.cast(stepRecipe));
        }
        return Optional.empty();
    }

    /**
     * Whether {@code heldStack} carries assembly NBT whose recipe id points to
     * a hand-made sequenced assembly recipe.
     */
    public static boolean isHandMadeAssemblyItem(Level level, ItemStack heldStack) {
        if (!heldStack.m_41782_() || !heldStack.m_41783_().m_128441_(NBT_ASSEMBLY)) return false;
        String recipeIdStr = heldStack.m_41783_().m_128469_(NBT_ASSEMBLY).m_128461_("id");
        ResourceLocation id = ResourceLocation.m_135820_(recipeIdStr);
        if (id == null) return false;
        Optional<? extends Recipe<?>> recipe =
                level.m_7465_().m_44043_(id);
        // True for this class or any subclass; a missing recipe or one of another class gives
        // false.
        return recipe.map(r -> r instanceof HandMadeSequencedAssemblyRecipe).orElse(false);
    }

    // --- Network serialization ---

    public void writeFieldsTo(FriendlyByteBuf buffer) {
        // The field order here is the wire format: ingredient, step count and steps, result count
        // and results, transitional item, then loops as a plain int. fromNetwork must read the
        // fields in exactly this order.
        getIngredient().m_43923_(buffer);
        buffer.m_130130_(getSequence().size());
        getSequence().forEach(step -> step.writeToBuffer(buffer));
        buffer.m_130130_(resultPool.size());
        resultPool.forEach(entry -> entry.write(buffer));
        transitionalItem.write(buffer);
        buffer.writeInt(getLoops());
    }

    public static HandMadeSequencedAssemblyRecipe fromNetwork(ResourceLocation id, FriendlyByteBuf buffer,
                                                               HandMadeSequencedAssemblyRecipeSerializer serializer) {
        HandMadeSequencedAssemblyRecipe recipe = new HandMadeSequencedAssemblyRecipe(id, serializer);
        recipe.ingredient = Ingredient.m_43940_(buffer);
        // Each count is read first and then that many entries, mirroring writeFieldsTo.
        for (int size = buffer.m_130242_(), i = 0; i < size; ++i) {
            recipe.getSequence().add(SequencedRecipe.readFromBuffer(buffer));
        }
        for (int size = buffer.m_130242_(), i = 0; i < size; ++i) {
            recipe.resultPool.add(ProcessingOutput.read(buffer));
        }
        recipe.transitionalItem = ProcessingOutput.read(buffer);
        recipe.loops = buffer.readInt();
        return recipe;
    }
}
