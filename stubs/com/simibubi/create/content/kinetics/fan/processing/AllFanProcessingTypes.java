// Stand-in for Create's AllFanProcessingTypes (outside code): blasting, smoking, haunting and splashing, registered under "create".
package com.simibubi.create.content.kinetics.fan.processing;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.Create;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.foundation.recipe.RecipeApplier;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class AllFanProcessingTypes {
    /** Smelting recipes, then blasting ones. */
    public static final FanProcessingType BLASTING = register("blasting", 100,
            (wrapper, level) -> vanilla(RecipeType.f_44108_, wrapper, level).or(() -> vanilla(RecipeType.f_44109_, wrapper, level)));
    public static final FanProcessingType SMOKING = register("smoking", 200,
            (wrapper, level) -> vanilla(RecipeType.f_44110_, wrapper, level));
    public static final FanProcessingType HAUNTING = register("haunting", 300,
            (wrapper, level) -> AllRecipeTypes.HAUNTING.find(wrapper, level));
    public static final FanProcessingType SPLASHING = register("splashing", 400,
            (wrapper, level) -> AllRecipeTypes.SPLASHING.find(wrapper, level));

    public static void init() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Optional<Recipe<?>> vanilla(RecipeType<?> type, RecipeWrapper wrapper, Level level) {
        List<Recipe<?>> all = level.m_7465_().m_44013_((RecipeType) type);
        return all.stream().filter(r -> r.m_5818_(wrapper, level)).findFirst();
    }

    private static FanProcessingType register(String name, int priority,
            BiFunction<RecipeWrapper, Level, Optional<? extends Recipe<?>>> recipes) {
        FanProcessingType type = new FanProcessingType() {
            private Optional<? extends Recipe<?>> recipeFor(ItemStack stack, Level level) {
                ItemStackHandler handler = new ItemStackHandler(1);
                handler.setStackInSlot(0, stack.m_255036_(1));
                return recipes.apply(new RecipeWrapper(handler), level);
            }

            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public boolean canProcess(ItemStack stack, Level level) {
                // Only a found recipe counts in this stub. Create's blasting also accepts items
                // that are not fire resistant and have no recipe, and burns them up.
                return recipeFor(stack, level).isPresent();
            }

            @Override
            public List<ItemStack> process(ItemStack stack, Level level) {
                return recipeFor(stack, level).map(r -> RecipeApplier.applyRecipeOn(level, stack, r, true)).orElse(null);
            }

            @Override
            public String toString() {
                return Create.ID + ":" + name;
            }
        };
        return Registry.m_122965_(CreateBuiltInRegistries.FAN_PROCESSING_TYPE, new ResourceLocation(Create.ID, name), type);
    }
}
