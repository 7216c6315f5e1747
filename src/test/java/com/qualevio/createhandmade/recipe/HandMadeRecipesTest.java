/*
 * Registers eighteen "rt" items and starts a server on the recipes data folder, then checks the
 * mod's recipe kinds end to end. The tests check that each kind loads with its tool and the shared
 * TOOL_RECIPE type. They check that every loaded recipe survives a write and read through its
 * serializer, compared as describe strings, and that malformed files are left out with the
 * expected message. They also cover each tool's pool and the disabledRecipes config, a sequenced
 * assembly carried through by hand tools on a depot, exclusive-chance pressing, and how assembly
 * steps wrap from one loop to the next. The recipe helper looks recipes up by id in the server's
 * manager and fails the test if one is absent.
 */
package com.qualevio.createhandmade.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.item.PressHammerItem;
import com.qualevio.createhandmade.recipe.type.HandMadeRecipes;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.Test;

/** The mod's recipe types on the data folder src/test/resources/recipes (namespace "rt"). */
class HandMadeRecipesTest {

	/**
	 * Read directly for the bad recipes, because the manager does not keep them and so cannot
	 * return them.
	 */
	private static final Path DATA = Path.of("src/test/resources/recipes/data/rt/recipes");
	private static final MinecraftServer SERVER;

	static {
		for (String name : List.of("log", "plank", "ingot", "sheet", "ore", "grain", "flour", "grit", "bottle", "honey_bottle",
				"nail", "nailed_plank", "dough", "stone", "brick", "slab", "part", "gear")) {
			Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties()));
		}
		// Started only after the items are registered, so the data recipes can name them.
		SERVER = TestHost.server("recipes");
	}

	private static ResourceLocation id(String path) {
		return new ResourceLocation("rt", path);
	}

	private static Item item(String name) {
		return BuiltInRegistries.f_257033_.m_7745_(id(name));
	}

	private static Recipe<?> recipe(String name) {
		// orElseThrow makes a missing id fail the test at once.
		return SERVER.m_129894_().m_44043_(id(name)).orElseThrow();
	}

	@Test
	void eachKindLoadsFromTheDataFolder() {
		Map<String, ToolType> tools = new LinkedHashMap<>();
		tools.put("saw_log", ToolType.HAND_SAW);
		tools.put("press_ingot", ToolType.PRESS_HAMMER_DEPOT);
		tools.put("mortar_grain", ToolType.MORTAR);
		tools.put("crush_ore", ToolType.CRUSHER_MORTAR);
		tools.put("fill_bottle", ToolType.INFUSION_GUN);
		tools.put("point_plank", ToolType.POINTER);
		tools.put("basin_sheet", ToolType.PRESS_HAMMER_BASIN);
		tools.put("stir_dough", ToolType.STIRRING_STAFF);
		tools.forEach((name, tool) -> {
			// Each of the eight kinds implements HandMadeToolRecipeLike and reports its own tool,
			// yet all of them share the one TOOL_RECIPE type.
			assertEquals(tool, ((HandMadeToolRecipeLike) recipe(name)).getTool(), name);
			assertEquals(HandMadeRecipeTypes.TOOL_RECIPE.get(), recipe(name).m_6671_(), name);
		});
		// The pointer recipe is an Application that keeps the held item.
		assertTrue(recipe("point_plank") instanceof HandMadeRecipes.Application a && a.shouldKeepHeldItem());
		assertEquals(250, ((HandMadeRecipes.Filling) recipe("fill_bottle")).getRequiredFluid().getRequiredAmount());
		// Compared through toString, which shows both the item and the count of 2.
		assertEquals(new ItemStack(item("brick"), 2).toString(), ((HandMadeRecipes.Stonecutting) recipe("cut_stone")).m_8043_(null).toString());
		assertEquals(new ResourceLocation("create:blasting"), ((HandMadeRecipes.Bellows) recipe("blast_ore")).getFanType());
		HandMadeSequencedAssemblyRecipe gear = (HandMadeSequencedAssemblyRecipe) recipe("gear");
		// Two steps run twice make four steps in all before the gear comes out.
		assertEquals(2, gear.getSequence().size());
		assertEquals(2, gear.getLoops());
		// The first step takes the starting ingredient as well as the transitional item.
		assertTrue(gear.getSequence().get(0).getRecipe().m_7527_().get(0).test(new ItemStack(item("plank"))));
	}

	@Test
	void eachRecipeComesBackEqualFromTheBuffer() {
		// Covers every recipe the server loaded, Create's included, not only the mod's own.
		for (Recipe<?> recipe : SERVER.m_129894_().m_44051_()) {
			assertEquals(describe(recipe), describe(roundTrip(recipe)));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Recipe<?>> T roundTrip(T recipe) {
		// The cast lets the recipe's own serializer write and read it as its exact type.
		RecipeSerializer<T> serializer = (RecipeSerializer<T>) recipe.m_7707_();
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		serializer.m_6178_(buf, recipe);
		// Read back from the start of the same buffer, under the original id.
		return serializer.m_8005_(recipe.m_6423_(), buf);
	}

	/**
	 * Two recipes count as equal when these strings match, so a field not appended here is not
	 * checked by the round trip.
	 */
	private static String describe(Recipe<?> r) {
		StringBuilder sb = new StringBuilder(r.getClass().getSimpleName() + " " + r.m_6423_() + " " + r.m_6671_());
		// Lists every item each ingredient accepts, so a change in tags or item lists shows up as
		// well.
		for (Ingredient i : r.m_7527_()) sb.append(" in").append(Arrays.toString(i.m_43908_()));
		if (r instanceof ProcessingRecipe<?> p) {
			p.getRollableResults().forEach(o -> sb.append(" out ").append(o.getStack()).append('@').append(o.getChance()));
			p.getFluidIngredients().forEach(f -> sb.append(" fluid ").append(f.getRequiredAmount()));
			sb.append(' ').append(p.getProcessingDuration()).append(' ').append(p.getRequiredHeat());
		}
		if (r instanceof HandMadeToolRecipeLike t) sb.append(" tool ").append(t.getTool());
		if (r instanceof HandMadeRecipes.Pressing p) sb.append(" exclusive ").append(p.isExclusiveChance());
		if (r instanceof ItemApplicationRecipe a) sb.append(" keep ").append(a.shouldKeepHeldItem());
		if (r instanceof HandMadeRecipes.Bellows b) sb.append(" fan ").append(b.getFanType());
		if (r instanceof SingleItemRecipe s) sb.append(" makes ").append(s.m_8043_(null));
		if (r instanceof SequencedAssemblyRecipe s) {
			// Sequenced assembly describes each step recursively, so its sub-recipes are compared
			// field by field too.
			s.getSequence().forEach(step -> sb.append(" [").append(describe(step.getRecipe())).append(']'));
			s.resultPool.forEach(o -> sb.append(" result ").append(o.getStack()));
			sb.append(" via ").append(s.getTransitionalItem()).append(" x").append(s.getLoops());
		}
		return sb.toString();
	}

	@Test
	void badRecipesAreLeftOutWithTheCodesMessages() throws IOException {
		Map<String, String> messages = Map.of(
				"bad_tool", "Unknown tool: 'spoon'",
				"bad_fill", "Filling L3 recipe 'rt:bad_fill' must declare at least one fluid ingredient",
				"bad_fan", "Invalid fan_type 'Create:Blasting' in rt:bad_fan.",
				"bad_step", "Step 0 of rt:bad_step must be a create_hand_made:tool_recipe (a hand tool recipe), got: create:pressing");
		for (Map.Entry<String, String> e : messages.entrySet()) {
			ResourceLocation id = id(e.getKey());
			// Each bad file is absent from the manager, which shows that loading skipped it
			// without failing the whole load.
			assertTrue(SERVER.m_129894_().m_44043_(id).isEmpty(), e.getKey());
			JsonObject json = JsonParser.parseString(Files.readString(DATA.resolve(e.getKey() + ".json"))).getAsJsonObject();
			// Re-parsing the file from disk has to throw a RuntimeException.
			Exception thrown = assertThrows(RuntimeException.class, () -> RecipeManager.fromJson(id, json, ICondition.IContext.EMPTY));
			// startsWith allows extra detail after the expected text, and the full message is
			// shown if the check fails.
			assertTrue(thrown.getMessage().startsWith(e.getValue()), thrown.getMessage());
		}
	}

	@Test
	void eachToolsPoolHoldsItsRecipesAndTheConfigDropsDisabledOnes() {
		Level level = SERVER.m_129783_();
		Map<ToolType, List<String>> pools = new LinkedHashMap<>();
		pools.put(ToolType.HAND_SAW, List.of("saw_log", "create_cutting"));
		pools.put(ToolType.HAND_SAW_STONECUTTING, List.of("cut_stone", "slab_stone"));
		pools.put(ToolType.PRESS_HAMMER_DEPOT, List.of("press_ingot", "press_lucky"));
		pools.put(ToolType.PRESS_HAMMER_BASIN, List.of("basin_sheet"));
		pools.put(ToolType.MORTAR, List.of("mortar_grain", "create_milling"));
		// The crusher mortar grinds the plain mortar's tool recipes too.
		pools.put(ToolType.CRUSHER_MORTAR, List.of("crush_ore", "mortar_grain", "create_crushing", "create_milling"));
		pools.put(ToolType.STIRRING_STAFF, List.of("stir_dough"));
		pools.put(ToolType.INFUSION_GUN, List.of("fill_bottle"));
		pools.put(ToolType.POINTER, List.of("point_plank", "create_deploying"));
		pools.put(ToolType.BELLOWS, List.of("blast_ore"));
		// Compared as ordered lists of ids, so both order and membership matter; tool.id names the
		// failing tool.
		pools.forEach((tool, names) -> assertEquals(names.stream().map(HandMadeRecipesTest::id).toList(),
				HandMadeRecipePool.getBaseRecipes(tool, level).stream().map(Recipe::m_6423_).toList(), tool.id));

		// Entries take the form "tool=recipe id"; the second names saw_log but lists it under the
		// mortar.
		Config.INSTANCE.disabledRecipes.set(List.of("hand_saw=rt:create_cutting", "mortar=rt:saw_log"));
		try {
			List<Recipe<?>> saw = HandMadeRecipePool.getBaseRecipes(ToolType.HAND_SAW, level);
			// applyFilter removes create_cutting and keeps saw_log.
			assertEquals(List.of(recipe("saw_log")), HandMadeRecipePool.applyFilter(ToolType.HAND_SAW, level, saw));
			assertFalse(HandMadeRecipePool.isAvailable(ToolType.HAND_SAW, level, recipe("create_cutting")));
			// An entry only disables the recipe for the tool it names.
			assertTrue(HandMadeRecipePool.isAvailable(ToolType.HAND_SAW, level, recipe("saw_log")));
			// The mortar entry disables saw_log only for the mortar.
			assertTrue(HandMadeRecipePool.isRecipeDisabled(ToolType.MORTAR, id("saw_log")));
		} finally {
			// Cleared in finally so the disabled list does not reach other tests.
			Config.INSTANCE.disabledRecipes.set(List.of());
		}
	}

	@Test
	void handToolsAdvanceAnItemThroughTheStepsAndLoopsToItsResult() {
		ServerLevel level = SERVER.m_129783_();
		BlockPos pos = new BlockPos(40, 0, 0);
		DepotBlockEntity depot = new DepotBlockEntity(null, pos, AllBlocks.DEPOT.getDefaultState());
		level.m_151523_(depot);
		// Two planks make a batch of two, matching batch crafting level 1 on the pointer and the
		// batch size of 2 passed to the press.
		depot.setHeldItem(new ItemStack(item("plank"), 2));
		ServerPlayer player = ForgeHost.login(SERVER, "Smith");
		ItemStack pointer = new ItemStack(ModItems.POINTER.get());
		pointer.m_41663_(ModRegistries.Enchantments.BATCH_CRAFTING.get(), 1);
		player.m_21008_(InteractionHand.MAIN_HAND, pointer);
		// Four nails: one for each item on each of the two loops.
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(item("nail"), 4));
		// The player stands over the depot's centre at (40.5, 1, .5).
		player.m_6034_(40.5, 1, .5);
		player.m_146926_(90);
		// Two loops of press, then point, each on a batch of two; the pointer aims at the depot below.
		for (int loop = 0; loop < 2; loop++) {
			// Press step: both planks, or both parts on the second loop, advance in one call.
			assertEquals(HandMadeResult.SUCCESS, PressHammerItem.tryPressTransported(level, pos, null, 2, false));
			// Both items advance alike, so they stack as one held stack of two.
			assertEquals(item("part"), depot.getHeldItem().m_41720_());
			assertEquals(2, depot.getHeldItem().m_41613_());
			// The next step is the pointer's, so the press finds nothing to do.
			assertEquals(HandMadeResult.NO_RECIPE, PressHammerItem.tryPressTransported(level, pos, null, 2, false));
			// The pointer's use applies one nail to each held item and advances them to the next
			// step.
			player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
		}
		// After two loops both items come out as gears, and all four nails have been used.
		assertEquals(item("gear"), depot.getHeldItem().m_41720_());
		assertEquals(2, depot.getHeldItem().m_41613_());
		assertTrue(player.m_21206_().m_41619_());
	}

	@Test
	void exclusiveChancePressingGivesExactlyOneOfItsOutputs() {
		HandMadeRecipes.Pressing lucky = (HandMadeRecipes.Pressing) recipe("press_lucky");
		assertFalse(((HandMadeRecipes.Pressing) recipe("press_ingot")).isExclusiveChance());
		boolean ingot = false;
		boolean sheet = false;
		// Drawn 200 times so that each of the two outputs is expected to appear at least once.
		for (int i = 0; i < 200; i++) {
			// The chances add up to 1, so every roll picks one output and never both.
			List<ItemStack> out = lucky.rollResults();
			assertEquals(1, out.size());
			ingot |= out.get(0).m_41720_() == item("ingot");
			sheet |= out.get(0).m_41720_() == item("sheet");
		}
		// Both outputs turned up, so the pick is not fixed to one of them.
		assertTrue(ingot && sheet);
	}

	@Test
	void stepsWrapAroundOnEachLoopAndTheLastStepRollsTheResult() {
		HandMadeSequencedAssemblyRecipe gear = (HandMadeSequencedAssemblyRecipe) recipe("gear");
		// Step index 2 in a sequence of 2 wraps to step 0, since 2 mod 2 is 0; index 3 maps to
		// step 1.
		ItemStack third = inProgress(2);
		assertEquals(gear.getSequence().get(0), gear.getNextStep(third));
		assertEquals(gear.getSequence().get(1), gear.getNextStep(inProgress(3)));
		// Advancing moves the step from 2 to 3.
		assertEquals(3, gear.getStepFor(gear.advance(third)));
		// Index 3 is the last of the 4 steps (2 steps × 2 loops), so advancing from it gives the
		// gear.
		assertEquals(item("gear"), gear.advance(inProgress(3)).m_41720_());
	}

	private static ItemStack inProgress(int step) {
		// A part stack that carries the recipe id "rt:gear" and a step number in a tag stored
		// under NBT_ASSEMBLY, as an item partway through the assembly would.
		ItemStack stack = new ItemStack(item("part"));
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("id", "rt:gear");
		tag.m_128405_("Step", step);
		stack.m_41784_().m_128365_(HandMadeSequencedAssemblyRecipe.NBT_ASSEMBLY, tag);
		return stack;
	}
}
