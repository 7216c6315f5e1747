/*
 * Adds one hand-assembly step to Create's sequenced-assembly JEI card. setRecipe places at most
 * one input slot, offset by the step's x position. It shows the step's item ingredient after the
 * carried-over one, or the first fluid ingredient if there is none, or nothing at all. draw paints
 * the tool icon at a fixed offset in the current pose, but only for HandMadeAssemblyRecipe steps
 * whose tool resolves to an item.
 */
package com.qualevio.createhandmade.compat.jei.category.sequenced;

import com.qualevio.createhandmade.recipe.HandMadeAssembly;
import com.qualevio.createhandmade.recipe.HandMadeAssemblyRecipe;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.compat.jei.category.sequencedAssembly.SequencedAssemblySubCategory;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedRecipe;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * JEI -- 人力装配步骤的子分类卡片。
 * <p>
 * 显示本步的额外物品原料（没有时显示第一种流体原料），
 * 并在卡片下方绘制本步所需工具的图标。
 */
public class HandMadeAssemblySubCategory extends SequencedAssemblySubCategory {

	/**
	 * Handed to the superclass as this step's column width on the card.
	 */
	private static final int WIDTH = 25;
	private static final int SLOT_DX = 4;
	private static final int SLOT_Y = 15;
	private static final int TOOL_DX = 4;
	private static final int TOOL_Y = 50;

	public HandMadeAssemblySubCategory() {
		super(WIDTH);
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, SequencedRecipe<?> sequencedRecipe, IFocusGroup focuses, int x) {
		ProcessingRecipe<?> step = sequencedRecipe.getRecipe();
		List<Ingredient> ingredients = step.m_7527_();
		int index = 1;  // 跳过 index 0（上一步传来的半成品）
		// If the ingredients are [previous item, plank], the size is 2, so the plank gets the
		// slot. With only [previous item], the size is 1 and the step falls through to the fluid
		// branch.
		if (index < ingredients.size()) {
			builder.addSlot(RecipeIngredientRole.INPUT, x + SLOT_DX, SLOT_Y)
				.setBackground(CreateRecipeCategory.getRenderedSlot(), -1, -1)
				.addIngredients(ingredients.get(index));
		} else {
			List<FluidIngredient> fluidIngredients = step.getFluidIngredients();
			// When the step has neither an extra item nor a fluid, no slot is added and the column
			// shows only the tool icon, if there is one.
			if (!fluidIngredients.isEmpty()) {
				CreateRecipeCategory.addFluidSlot(builder, x + SLOT_DX, SLOT_Y, fluidIngredients.get(0));
			}
		}
	}

	@Override
	public void draw(SequencedRecipe<?> recipe, GuiGraphics g, double mouseX, double mouseY, int i) {
		// Other assembly recipe types draw nothing extra.
		if (!(recipe.getAsAssemblyRecipe() instanceof HandMadeAssemblyRecipe hma)) {
			return;
		}
		ItemLike toolItem = HandMadeAssembly.toolItem(hma.getTool());
		// A tool with no mapped item gets no icon.
		if (toolItem == null) return;
		PoseStack ms = g.m_280168_();
		// The push/pop pair keeps the translation from leaking into later card rendering. Drawing
		// at (0,0) after translating lands the icon at (4, 50) in the incoming pose.
		ms.m_85836_();
		ms.m_252880_(TOOL_DX, TOOL_Y, 0);
		g.m_280480_(new ItemStack(toolItem), 0, 0);
		ms.m_85849_();
	}

}
