/*
 * Declares the addon's recipe types and serializers in two Forge deferred registers, which
 * register(modBus) attaches to the mod event bus. type(name) builds each recipe type as a simple
 * RecipeType with the id mod namespace plus name, and that same name is used to register the
 * matching serializer. Tool recipes and bellows recipes also get an IRecipeTypeInfo adapter that
 * hands them to Create's recipe APIs. The adapter holds the registry objects and resolves them
 * only when asked, so it must not be read before registration has run.
 */
package com.qualevio.createhandmade.recipe;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.recipe.serializer.HandMadeBellowsRecipeSerializer;
import com.qualevio.createhandmade.recipe.serializer.HandMadeSequencedAssemblyRecipeSerializer;
import com.qualevio.createhandmade.recipe.serializer.HandMadeStonecuttingRecipeSerializer;
import com.qualevio.createhandmade.recipe.serializer.HandMadeToolRecipeSerializer;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The addon's recipe types and serializers: tool recipes ({@code create_hand_made:tool_recipe},
 * the {@code "tool"} key picks the family), hand saw stonecutting, bellows recipes and hand
 * sequenced assembly.
 */
public final class HandMadeRecipeTypes {

    /**
     * Entries added to this register become real RecipeType objects only once the register is
     * attached to the mod bus and the registry event fires.
     */
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, CreateHandMade.MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, CreateHandMade.MODID);

    /**
     * The JSON "tool" key, not a separate type, tells the tool families apart, so every tool
     * recipe shares this single type.
     */
    public static final RegistryObject<RecipeType<?>> TOOL_RECIPE = type("tool_recipe");
    public static final RegistryObject<HandMadeToolRecipeSerializer> TOOL_SERIALIZER =
            RECIPE_SERIALIZERS.register("tool_recipe", HandMadeToolRecipeSerializer::new);
    /**
     * Built now, but it only wraps the two registry objects; nothing is resolved until getType or
     * getSerializer is called.
     */
    public static final IRecipeTypeInfo TOOL_RECIPE_INFO = info(TOOL_RECIPE, TOOL_SERIALIZER);

    public static final RegistryObject<RecipeType<?>> STONECUTTING_RECIPE = type("stonecutting");
    public static final RegistryObject<HandMadeStonecuttingRecipeSerializer> STONECUTTING_SERIALIZER =
            RECIPE_SERIALIZERS.register("stonecutting", HandMadeStonecuttingRecipeSerializer::new);

    public static final RegistryObject<RecipeType<?>> BELLOWS_RECIPE = type("bellows_recipe");
    /**
     * Private, so the rest of the code reaches this serializer only through BELLOWS_RECIPE_INFO.
     */
    private static final RegistryObject<HandMadeBellowsRecipeSerializer> BELLOWS_SERIALIZER =
            RECIPE_SERIALIZERS.register("bellows_recipe", HandMadeBellowsRecipeSerializer::new);
    public static final IRecipeTypeInfo BELLOWS_RECIPE_INFO = info(BELLOWS_RECIPE, BELLOWS_SERIALIZER);

    public static final RegistryObject<RecipeType<?>> HAND_SEQUENCED_ASSEMBLY = type("hand_sequenced_assembly");
    private static final RegistryObject<HandMadeSequencedAssemblyRecipeSerializer> HAND_SEQUENCED_ASSEMBLY_SERIALIZER =
            RECIPE_SERIALIZERS.register("hand_sequenced_assembly", HandMadeSequencedAssemblyRecipeSerializer::new);

    private HandMadeRecipeTypes() {
    }

    /**
     * Both registers must be attached during mod construction, before the registry events; until
     * then every RegistryObject here is empty.
     */
    public static void register(IEventBus modBus) {
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
    }

    private static RegistryObject<RecipeType<?>> type(String name) {
        // The supplier runs at registration time, and the id it builds (for example
        // create_hand_made:bellows_recipe) matches the name passed to RECIPE_TYPES.
        return RECIPE_TYPES.register(name, () -> RecipeType.simple(new ResourceLocation(CreateHandMade.MODID, name)));
    }

    /** Create's view of a type and its serializer, read once both are registered. */
    private static IRecipeTypeInfo info(RegistryObject<RecipeType<?>> type,
                                        RegistryObject<? extends RecipeSerializer<?>> serializer) {
        // The anonymous adapter captures the RegistryObjects themselves, so each call reads
        // whatever value the registry holds at that moment.
        return new IRecipeTypeInfo() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends RecipeSerializer<?>> T getSerializer() {
                // The caller's T decides the cast; if T does not match the registered serializer
                // class, a ClassCastException is thrown where the result is used.
                return (T) serializer.get();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends RecipeType<?>> T getType() {
                // Same unchecked cast as the serializer: the caller must ask for a type T that the
                // registered RecipeType actually is.
                return (T) type.get();
            }
        };
    }
}
