/*
 * Registers this mod's recipe categories, their workstation items and their recipes with EMI.
 * register first adds the categories and the tools that serve them. It then takes the level from
 * the client instance and passes it, with the registry, to each per-tool helper in turn. When no
 * level exists yet, only categories and workstations are registered and a warning is logged.
 */
package com.qualevio.createhandmade.compat.emi;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.registry.ModItems;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * The annotation marks this class as an EMI plugin entrypoint for EMI to discover and call.
 */
@EmiEntrypoint
public class CreateHandMadeEMI implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        // This runs ahead of the level check; every helper below adds its recipes into categories
        // registered here.
        registerCategories(registry);
        // The level is read once, and the same reference is given to every helper so they all read
        // recipes from one source.
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            CreateHandMade.LOGGER.warn("[HandMade-EMI] 注册时还没有 Level，跳过配方收集");
            return;
        }
        // Each helper adds entries only to categories registered above; BellowsEmi may also add a
        // placeholder entry when its exclusive category gets no recipes.
        HandSawEmi.register(registry, level);
        // 手锯切石配方
        HandSawStonecuttingEmi.register(registry, level);
        PressEmi.register(registry, level);
        MortarEmi.register(registry, level);
        StirringStaffEmi.register(registry, level);
        PointerEmi.register(registry, level);
        BellowsEmi.register(registry, level);
        SequencedAssemblyEmi.register(registry, level);
    }

    /**
     * Eighteen categories are added here, and each of them receives at least one workstation
     * further down.
     */
    private static void registerCategories(EmiRegistry registry) {
        addCategory(registry, EmiCategories.HAND_SAW_CUTTING);
        addCategory(registry, EmiCategories.HAND_SAW_STONECUTTING);
        addCategory(registry, EmiCategories.HAND_PRESS_DEPOT);
        addCategory(registry, EmiCategories.HAND_PRESS_BASIN);
        addCategory(registry, EmiCategories.HAND_PRESS_BASIN_AUTO_SQUARE);
        addCategory(registry, EmiCategories.HAND_INFUSION_GUN);
        addCategory(registry, EmiCategories.MORTAR_MILLING);
        addCategory(registry, EmiCategories.CRUSHER_MORTAR_CRUSHING);
        addCategory(registry, EmiCategories.STIRRING_STAFF_MIXING);
        // 无序合成与酿造各自独立一个 EMI 牌，而非共用一牌。
        addCategory(registry, EmiCategories.STIRRING_STAFF_AUTO_SHAPELESS);
        addCategory(registry, EmiCategories.STIRRING_STAFF_AUTO_BREWING);
        addCategory(registry, EmiCategories.POINTER_APPLICATION);
        addCategory(registry, EmiCategories.BELLOWS_BLASTING);
        addCategory(registry, EmiCategories.BELLOWS_SMOKING);
        addCategory(registry, EmiCategories.BELLOWS_HAUNTING);
        addCategory(registry, EmiCategories.BELLOWS_SPLASHING);
        addCategory(registry, EmiCategories.BELLOWS_EXCLUSIVE);
        addCategory(registry, EmiCategories.HAND_SEQUENCED_ASSEMBLY);

        // One tool can serve several categories. Outside sequenced assembly, the hand saw covers
        // two, the press hammer three, the stirring staff three and the bellows all five bellows
        // categories.
        workstation(registry, EmiCategories.HAND_SAW_CUTTING, ModItems.HAND_SAW.get());
        workstation(registry, EmiCategories.HAND_SAW_STONECUTTING, ModItems.HAND_SAW.get());
        workstation(registry, EmiCategories.HAND_PRESS_DEPOT, ModItems.PRESS_HAMMER.get());
        workstation(registry, EmiCategories.HAND_PRESS_BASIN, ModItems.PRESS_HAMMER.get());
        workstation(registry, EmiCategories.HAND_PRESS_BASIN_AUTO_SQUARE, ModItems.PRESS_HAMMER.get());
        workstation(registry, EmiCategories.HAND_INFUSION_GUN, ModItems.INFUSION_GUN.get());
        workstation(registry, EmiCategories.MORTAR_MILLING, ModItems.MORTAR.get());
        workstation(registry, EmiCategories.CRUSHER_MORTAR_CRUSHING, ModItems.CRUSHER_MORTAR.get());
        workstation(registry, EmiCategories.STIRRING_STAFF_MIXING, ModItems.STIRRING_STAFF.get());
        workstation(registry, EmiCategories.STIRRING_STAFF_AUTO_SHAPELESS, ModItems.STIRRING_STAFF.get());
        workstation(registry, EmiCategories.STIRRING_STAFF_AUTO_BREWING, ModItems.STIRRING_STAFF.get());
        workstation(registry, EmiCategories.POINTER_APPLICATION, ModItems.POINTER.get());
        workstation(registry, EmiCategories.BELLOWS_BLASTING, ModItems.BELLOWS.get());
        workstation(registry, EmiCategories.BELLOWS_SMOKING, ModItems.BELLOWS.get());
        workstation(registry, EmiCategories.BELLOWS_HAUNTING, ModItems.BELLOWS.get());
        workstation(registry, EmiCategories.BELLOWS_SPLASHING, ModItems.BELLOWS.get());
        workstation(registry, EmiCategories.BELLOWS_EXCLUSIVE, ModItems.BELLOWS.get());
        // 序列装配可由多件手工工具推进，逐一登记为工作站
        workstation(registry, EmiCategories.HAND_SEQUENCED_ASSEMBLY, ModItems.PRESS_HAMMER.get());
        workstation(registry, EmiCategories.HAND_SEQUENCED_ASSEMBLY, ModItems.HAND_SAW.get());
        workstation(registry, EmiCategories.HAND_SEQUENCED_ASSEMBLY, ModItems.INFUSION_GUN.get());
        workstation(registry, EmiCategories.HAND_SEQUENCED_ASSEMBLY, ModItems.POINTER.get());
        workstation(registry, EmiCategories.HAND_SEQUENCED_ASSEMBLY, ModItems.MORTAR.get());
        workstation(registry, EmiCategories.HAND_SEQUENCED_ASSEMBLY, ModItems.CRUSHER_MORTAR.get());
    }

    private static void addCategory(EmiRegistry registry, EmiRecipeCategory category) {
        registry.addCategory(category);
    }

    private static void workstation(EmiRegistry registry, EmiRecipeCategory category, ItemLike item) {
        // Each call wraps a fresh ItemStack of the item in an EmiStack, so the workstation shows a
        // single item whatever ItemLike is passed.
        registry.addWorkstation(category, EmiStack.of(new ItemStack(item)));
    }
}
