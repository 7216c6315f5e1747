/*
 * Loads the mod's EMI and JEI plug-ins against a test server built from the viewers resources and
 * checks what they produce: categories, workstations, recipe ids, widget kinds, slot layouts and
 * tooltips. The static block registers every vw item and fluid the recipes name before the server
 * is built, so the recipes can resolve them. join() places a client level over a server, and the
 * viewers read their recipes from that level; leave() clears it after each test. The EMI test adds
 * a brewing mix to Create's potion mixing list only for the length of one reload, then joins a
 * second server whose extra resources add a recipe for an add-on fan type.
 */
package com.qualevio.createhandmade.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.compat.emi.EmiCategories;
import com.qualevio.createhandmade.compat.jei.category.HandSequencedAssemblyCategory;
import com.qualevio.createhandmade.recipe.HandMadeSequencedAssemblyRecipe;
import com.google.gson.JsonParser;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.content.fluids.potion.PotionMixingRecipes;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.processing.basin.BasinRecipe;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.host.EmiHost;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.host.JeiHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.crafting.conditions.ICondition;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** EMI and JEI call the mod's plug-ins on src/test/resources/viewers (namespace "vw"). */
class RecipeViewersTest {

	/**
	 * Shared by both tests and built only after the registrations in the static block.
	 */
	private static final MinecraftServer SERVER;

	static {
		// Every item any viewers recipe names must be registered here, or its recipe cannot be
		// read.
		for (String name : List.of("log", "plank", "stone", "brick", "slab", "ingot", "sheet", "block", "bottle",
				"honey_bottle", "grain", "flour", "ore", "grit", "dough", "sugar", "cake", "nail", "nailed_plank", "ash",
				"part", "gear", "scrap", "glow_dust")) {
			Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("vw", name), new Item(new Item.Properties()));
		}
		// Each fluid is an empty anonymous Fluid subclass, needed only for its registry id.
		for (String name : List.of("honey", "water", "potion")) {
			Registry.m_122965_(BuiltInRegistries.f_257020_, new ResourceLocation("vw", name), new Fluid() {
			});
		}
		SERVER = TestHost.server("viewers");
	}

	/** The client joins the server's world; the viewers read their recipes from its level. */
	private static void join(MinecraftServer server) {
		// The new client level is built from this server, so a later join replaces the earlier
		// server's recipes.
		Minecraft.m_91087_().f_91073_ = new ClientLevel(server.m_129894_());
	}

	@AfterEach
	void leave() {
		Minecraft.m_91087_().f_91073_ = null;
	}

	/**
	 * Lists a recipe's widget kinds in the order they were added, so the tests can check layouts
	 * by kind alone.
	 */
	private static List<String> kinds(EmiHost emi, BasicEmiRecipe recipe) {
		return emi.recipes.get(recipe).widgets.stream().map(w -> w.kind).toList();
	}

	@Test
	void emiHoldsEveryCategoryWithItsWorkstationsAndARecipeForEachPoolRecipe() throws Exception {
		join(SERVER);
		// A brewing mix as Create lists it for the mixer: an item and a potion into a potion, heated.
		MixingRecipe brewing = (MixingRecipe) RecipeManager.fromJson(new ResourceLocation("vw", "brew_potion"),
				JsonParser.parseString("{\"type\": \"create:mixing\", \"heatRequirement\": \"heated\", \"ingredients\": "
						+ "[{\"item\": \"vw:glow_dust\"}, {\"fluid\": \"vw:potion\", \"amount\": 1000}], "
						+ "\"results\": [{\"fluid\": \"vw:potion\", \"amount\": 1000}]}").getAsJsonObject(),
				ICondition.IContext.EMPTY);
		// Present only while EMI reloads; the finally block removes it even if the reload throws,
		// so the shared list is left as it was.
		PotionMixingRecipes.ALL.add(brewing);
		EmiHost emi;
		try {
			emi = EmiHost.reload();
		} finally {
			PotionMixingRecipes.ALL.remove(brewing);
		}
		// A TreeMap sorts the categories by id path, so the map comparison does not depend on the
		// order EMI holds them in.
		Map<String, List<String>> ids = new TreeMap<>();
		for (EmiRecipeCategory category : emi.categories) {
			// Every category must have at least one workstation; the category id is the failure
			// message.
			assertFalse(emi.workstations.get(category).isEmpty(), category.id.toString());
			ids.put(category.id.m_135815_(), emi.recipes(category).stream().map(r -> r.id.toString()).toList());
		}
		// Hand sequenced assembly lists six workstations, the largest number checked here.
		assertEquals(6, emi.workstations.get(EmiCategories.HAND_SEQUENCED_ASSEMBLY).size());
		assertEquals("Stirring Staff Mixing", EmiCategories.STIRRING_STAFF_MIXING.getName().getString());
		// Categories built from no vw recipe get generated ids of the form
		// create_hand_made:emi/<category>/recipe_0.
		String fallback = "create_hand_made:emi/";
		// One recipe can sit in several categories: mill_grain and create_milling appear under
		// both mortar milling and crusher mortar crushing.
		assertEquals(new TreeMap<>(Map.ofEntries(Map.entry("hand_saw", List.of("vw:emi/saw_log")),
				Map.entry("hand_saw_stonecutting", List.of("vw:emi/cut_stone", "vw:emi/slab_stone")),
				Map.entry("hand_press_depot", List.of("vw:emi/press_ingot")),
				Map.entry("hand_press_basin", List.of("vw:emi/basin_sheet")),
				Map.entry("hand_press_basin_auto_square", List.of(fallback + "hand_press_basin_auto_square/recipe_0")),
				Map.entry("hand_infusion_gun", List.of("vw:emi/fill_bottle")),
				Map.entry("mortar_milling", List.of("vw:emi/mill_grain", "vw:emi/create_milling")),
				Map.entry("crusher_mortar_crushing", List.of("vw:emi/crush_ore", "vw:emi/mill_grain", "vw:emi/create_milling")),
				Map.entry("stirring_staff_mixing", List.of("vw:emi/stir_dough", "vw:emi/stir_honey")),
				Map.entry("stirring_staff_auto_shapeless", List.of(fallback + "stirring_staff_auto_shapeless/recipe_0")),
				Map.entry("stirring_staff_auto_brewing", List.of(fallback + "stirring_staff_auto_brewing/recipe_0")),
				Map.entry("pointer_application", List.of("vw:emi/point_plank")),
				Map.entry("bellows_blasting", List.of("vw:emi/blast_ore")),
				Map.entry("bellows_smoking", List.of("vw:emi/smoke_dough")),
				Map.entry("bellows_haunting", List.of("vw:emi/haunt_log")),
				Map.entry("bellows_splashing", List.of("vw:emi/splash_grit")),
				Map.entry("bellows_exclusive", List.of(fallback + "bellows_exclusive/recipe_0")),
				Map.entry("hand_sequenced_assembly", List.of("vw:emi/gear")))), ids);

		// Heated mixing: flour, honey, dough, the burner as catalyst, the arrow and the heat label.
		BasicEmiRecipe dough = emi.recipes(EmiCategories.STIRRING_STAFF_MIXING).get(0);
		// Four slots (flour, honey, dough, burner), then the arrow and the heat text.
		assertEquals(List.of("slot", "slot", "slot", "slot", "arrow", "text"), kinds(emi, dough));
		assertEquals(1, dough.getCatalysts().size());
		// The second output of the first crushing recipe is a chance output at 0.25.
		assertEquals(0.25f, emi.recipes(EmiCategories.CRUSHER_MORTAR_CRUSHING).get(0).getOutputs().get(1).getChance());
		// Fluid-only results: honey from two items and water, and the brewing mix's potion.
		assertEquals(List.of("vw:honey", "vw:potion"), Stream.of(emi.recipes(EmiCategories.STIRRING_STAFF_MIXING).get(1),
				emi.recipes(EmiCategories.STIRRING_STAFF_AUTO_BREWING).get(0)).map(r -> BuiltInRegistries.f_257020_
						.m_7981_((Fluid) r.getOutputs().get(0).getKey()).toString()).toList());
		// The assembly's plank first, then the pointer step's nail and the two step tools; the
		// placeholder stands in for add-on fan types.
		BasicEmiRecipe gear = emi.recipes(EmiCategories.HAND_SEQUENCED_ASSEMBLY).get(0);
		// Plank, nail and two step tools make four inputs.
		assertEquals(4, gear.getInputs().size());
		assertEquals(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("vw", "plank")),
				gear.getInputs().get(0).getEmiStacks().get(0).getKey());
		// The widget at index 7 carries a Component with the loop count.
		assertEquals("Loops: 2", ((Component) emi.recipes.get(gear).widgets.get(7).content).getString());
		// The placeholder for add-on fan types is one slot and two texts.
		assertEquals(List.of("slot", "text", "text"), kinds(emi, emi.recipes(EmiCategories.BELLOWS_EXCLUSIVE).get(0)));

		// A bellows recipe of an add-on fan type replaces the placeholder, with its media below it.
		join(TestHost.server("viewers", "viewers/fan"));
		List<BasicEmiRecipe> exclusive = EmiHost.reload().recipes(EmiCategories.BELLOWS_EXCLUSIVE);
		// The add-on recipe takes the placeholder's place, so the category holds exactly one
		// recipe.
		assertEquals("vw:emi/glow_grit", exclusive.get(0).id.toString());
		assertEquals(1, exclusive.size());
		// The fan type's medium, glow_dust, is shown as the catalyst.
		assertEquals(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("vw", "glow_dust")),
				exclusive.get(0).getCatalysts().get(0).getEmiStacks().get(0).getKey());
	}

	@Test
	@SuppressWarnings("unchecked")
	void jeiHoldsTheStirringStaffAndHandAssemblyCategoriesWithRecipesStepsAndTooltips() throws Exception {
		join(SERVER);
		// This test never adds the brewing mix, so the JEI brewing category shows no recipes.
		JeiHost jei = JeiHost.load();
		// Only these four categories are registered with JEI, in this order.
		assertEquals(List.of("Stirring Staff Mixing", "Stirring Staff Shapeless Crafting", "Stirring Staff Brewing",
				"Hand Sequenced Assembly"), jei.categories.stream().map(c -> c.getTitle().getString()).toList());
		// One recipe list per category, in category order, so index 3 is hand assembly.
		List<List<Object>> recipes = jei.categories.stream().map(c -> jei.recipes.get(c.getRecipeType())).toList();
		assertEquals(List.of(2, 1, 0, 1), recipes.stream().map(List::size).toList());
		// Hand assembly has six catalysts, the same count as the EMI workstations.
		assertEquals(List.of(1, 1, 1, 6), jei.categories.stream().map(c -> jei.catalysts.get(c.getRecipeType()).size()).toList());

		// Heated mixing: two inputs, the output and the burner; the basin, burner and staff are drawn.
		BasinRecipe dough = (BasinRecipe) recipes.get(0).get(0);
		assertEquals("vw:stir_dough", ((Recipe<?>) dough).m_6423_().toString());
		// Lays the recipe out through the category and records its slots and draw calls.
		JeiHost.Layout mixing = JeiHost.show((IRecipeCategory<BasinRecipe>) jei.categories.get(0), dough);
		assertEquals(List.of(RecipeIngredientRole.INPUT, RecipeIngredientRole.INPUT, RecipeIngredientRole.OUTPUT,
				RecipeIngredientRole.CATALYST), mixing.slots.stream().map(s -> s.role).toList());
		// Three element draws: the basin, the burner and the staff.
		assertEquals(3, mixing.graphics.calls.stream().filter(c -> c.op().equals("element")).count());

		// Assembly: input and likeliest output shifted for the chance slot, scrap as a hidden output,
		// the pointer step's nail in step column II, the pool shares in the output's tooltip (the roll
		// picks by weight, so a pool of 0.6 and 0.2 never gives nothing).
		HandSequencedAssemblyCategory category = (HandSequencedAssemblyCategory) jei.categories.get(3);
		HandMadeSequencedAssemblyRecipe gear = (HandMadeSequencedAssemblyRecipe) recipes.get(3).get(0);
		JeiHost.Layout layout = JeiHost.show(category, gear);
		List<JeiHost.Slot> slots = layout.slots;
		// Slot positions in slot order; the hidden scrap output sits at 0,0.
		assertEquals(List.of("20,91", "125,91", "0,0", "95,15"), slots.stream().map(s -> s.x + "," + s.y).toList());
		assertFalse(slots.get(2).visible);
		// The output slot uses Create's chance background for 0.75.
		assertEquals(CreateRecipeCategory.getRenderedSlot(0.75f), slots.get(1).background);
		// The shares come from weights 0.6 and 0.2: 0.6 / 0.8 = 75% and 0.2 / 0.8 = 25%.
		assertEquals(List.of("item.vw.gear 75%", "item.vw.scrap 25%"),
				slots.get(1).tooltip().stream().map(Component::getString).toList());
		// Text draws other than "?", sorted: the two step numerals and the repeat count.
		assertEquals(List.of("I", "II", "x2"), layout.graphics.calls.stream().filter(c -> c.op().equals("text"))
				.map(c -> (String) c.args().get(0)).filter(t -> !t.equals("?")).sorted().toList());
		// Hovering step I names its tool; hovering the loop icon names the repeats.
		List<Component> step = category.getTooltipStrings(gear, layout, 70, 40);
		assertEquals(2, step.size());
		assertTrue(step.get(1).getString().startsWith("Press Hammer"), step.get(1).getString());
		// Point 50,100 lies over the loop icon, which shows the untranslated repeat key.
		assertEquals("create.recipe.assembly.repeat", category.getTooltipStrings(gear, layout, 50, 100).get(0).getString());
	}
}
