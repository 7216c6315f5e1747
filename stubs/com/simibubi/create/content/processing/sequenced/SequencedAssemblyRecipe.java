// Stand-in for Create's SequencedAssemblyRecipe (outside code): an item taken through steps, in loops, to a weighted result.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class SequencedAssemblyRecipe implements Recipe<RecipeWrapper> {
    private static final Random RANDOM = new Random();
    private final ResourceLocation id;
    private final SequencedAssemblyRecipeSerializer serializer;
    protected Ingredient ingredient;
    protected ProcessingOutput transitionalItem;
    private final List<SequencedRecipe<?>> sequence = new ArrayList<>();
    public final List<ProcessingOutput> resultPool = new ArrayList<>();
    protected int loops = 5;

    public SequencedAssemblyRecipe(ResourceLocation id, SequencedAssemblyRecipeSerializer serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public List<SequencedRecipe<?>> getSequence() {
        return sequence;
    }

    public ItemStack getTransitionalItem() {
        return transitionalItem.getStack();
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public int getLoops() {
        return loops;
    }

    /** What the steps add to the item (their extra ingredients), then the machines (tools) that work them. */
    public void addAdditionalIngredientsAndMachines(List<Ingredient> list) {
        Set<ItemLike> machines = new LinkedHashSet<>();
        for (SequencedRecipe<?> step : sequence) {
            step.getAsAssemblyRecipe().addAssemblyIngredients(list);
            step.getAsAssemblyRecipe().addRequiredMachines(machines);
        }
        machines.forEach(m -> list.add(Ingredient.m_43927_(new ItemStack(m))));
    }

    /**
     * The next step of the assembly the item is in (or starts), when that step is of the type and class
     * asked for; its next result becomes the item one step further on.
     */
    public static <R extends ProcessingRecipe<?>> Optional<R> getRecipe(Level level, ItemStack item, RecipeType<R> type,
            Class<R> recipeClass) {
        RecipeType<SequencedAssemblyRecipe> assemblies = AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
        for (SequencedAssemblyRecipe assembly : level.m_7465_().m_44013_(assemblies)) {
            // Assemblies with an empty sequence are skipped here; Create picks the step as step
            // modulo sequence size without this check.
            if (!assembly.takes(item) || assembly.sequence.isEmpty()) continue;
            ProcessingRecipe<?> step = assembly.sequence.get(assembly.step(item) % assembly.sequence.size()).getRecipe();
            if (step.m_6671_() != type || !recipeClass.isInstance(step)) continue;
            step.enforceNextResult(() -> assembly.advance(item));
            return Optional.of(recipeClass.cast(step));
        }
        return Optional.empty();
    }

    private CompoundTag progress(ItemStack item) {
        return item.m_41782_() && item.m_41783_().m_128441_("SequencedAssembly") ? item.m_41783_().m_128469_("SequencedAssembly") : null;
    }

    private boolean takes(ItemStack item) {
        CompoundTag tag = progress(item);
        return tag == null ? ingredient.test(item) : item.m_41720_() == getTransitionalItem().m_41720_() && tag.m_128461_("id").equals(id.toString());
    }

    private int step(ItemStack item) {
        CompoundTag tag = progress(item);
        return tag == null ? 0 : tag.m_128451_("Step");
    }

    /** One step on: the transitional item marked with the step and progress, or after the last loop a rolled result. */
    private ItemStack advance(ItemStack item) {
        int step = step(item) + 1;
        int total = sequence.size() * loops;
        if (step >= total) {
            float weight = 0;
            for (ProcessingOutput o : resultPool) weight += o.getChance();
            float roll = RANDOM.nextFloat() * weight;
            for (ProcessingOutput o : resultPool) if ((roll -= o.getChance()) < 0) return o.getStack().m_41777_();
            return ItemStack.f_41583_;
        }
        ItemStack out = getTransitionalItem().m_255036_(1);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id.toString());
        tag.m_128405_("Step", step);
        tag.m_128350_("Progress", step / (float) total);
        out.m_41784_().m_128365_("SequencedAssembly", tag);
        return out;
    }

    /** matches: the container's first item is one this assembly takes */
    @Override
    public boolean m_5818_(Container container, Level level) {
        // Create's own matches always returns false, so its recipe manager never picks an assembly
        // by matching; this stub tests the first slot instead.
        return takes(container.m_8020_(0));
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        // An empty result pool gives an empty stack here; Create reads the first entry of the pool
        // without this check.
        return resultPool.isEmpty() ? ItemStack.f_41583_ : resultPool.get(0).getStack();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return serializer;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
    }
}
