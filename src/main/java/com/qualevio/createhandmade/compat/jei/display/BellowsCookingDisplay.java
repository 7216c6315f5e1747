/*
 * Immutable carrier that pairs a recipe identifier with one ingredient and one result template for
 * a bellows cooking entry.
 */
package com.qualevio.createhandmade.compat.jei.display;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;

public record BellowsCookingDisplay(Identifier id, Ingredient input, ItemStackTemplate result) {
}
