/*
 * Registers test items and two fluids under namespace "ms", starts a test server on the
 * mortarstaff data, and then drives the mortar, crusher mortar and stirring staff as a player
 * would. After each run it checks the player's inventory, the basin slots and tanks, and the tool
 * stack. The static block puts the registrations ahead of TestHost.server, so the items and fluids
 * are in the registries before the server loads that data. A listener appends the tool of each
 * HandMadeToolUsedEvent to EVENTS, which all tests share, so a test that asserts on it clears it
 * first. Every basin gets its own x coordinate from nextX, so no two basins share a block
 * position.
 */
package com.qualevio.createhandmade.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.api.HandMadeToolUsedEvent;
import com.qualevio.createhandmade.item.contents.MortarContents;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.potion.PotionMixingRecipes;
import com.simibubi.create.content.kinetics.mixer.MixingRecipe;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.host.ForgeHost;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

/** Mortar, crusher mortar and stirring staff on src/test/resources/mortarstaff (namespace "ms"). */
class MortarAndStaffTest {

	/**
	 * One server serves every test in the class; it is started once, in the static block below.
	 */
	private static final MinecraftServer SERVER;
	/**
	 * Filled only by the event listener and never emptied on its own, so its contents build up
	 * across tests until a test clears it.
	 */
	private static final List<ToolType> EVENTS = new ArrayList<>();
	/**
	 * Incremented by each basin call, so basins sit at (0,0,7), (1,0,7) and so on, in the order
	 * they are created.
	 */
	private static int nextX;

	static {
		for (String name : List.of("wheat", "flour", "ore", "crushed_ore", "sugar", "dough", "cake", "pebble")) {
			// Each name gets a plain Item with default properties, which is enough for recipes to
			// resolve "ms:<name>".
			Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("ms", name), new Item(new Item.Properties()));
		}
		for (String name : List.of("potion", "strong_potion")) {
			// An anonymous Fluid with an empty body only has to exist under its id so that fluid
			// ingredients and results naming it can resolve.
			Registry.m_122965_(BuiltInRegistries.f_257020_, new ResourceLocation("ms", name), new Fluid() {
			});
		}
		// Started only after the item and fluid loops have run.
		SERVER = TestHost.server("mortarstaff");
		// Registered at normal priority with receiveCancelled set to false, so a cancelled event
		// is not recorded.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, HandMadeToolUsedEvent.class,
				e -> EVENTS.add(e.tool()));
	}

	private static ItemStack stack(String name, int count) {
		// Looks the item up by its "ms" id on each call, so a stack for a name that was never
		// registered comes from whatever the registry returns for an unknown id.
		return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("ms", name)), count);
	}

	private static Fluid fluid(String name) {
		return BuiltInRegistries.f_257020_.m_7745_(new ResourceLocation("ms", name));
	}

	private static ServerLevel level() {
		return SERVER.m_129783_();
	}

	private static ServerPlayer player(ItemStack tool, ItemStack offHand) {
		// Each call logs in a player named "Steve" through ForgeHost and then fills both hands
		// with the stacks given.
		ServerPlayer player = ForgeHost.login(SERVER, "Steve");
		player.m_21008_(InteractionHand.MAIN_HAND, tool);
		player.m_21008_(InteractionHand.OFF_HAND, offHand);
		return player;
	}

	/** Uses the main-hand tool in the air and holds it to the end of the use. */
	private static InteractionResult grind(ServerPlayer player) {
		// Starts the use on the main-hand stack's item; the answer is taken from the start, not
		// from the finished use.
		InteractionResult result = player.m_21205_().m_41720_().m_7203_(level(), player, InteractionHand.MAIN_HAND).m_19089_();
		while (player.m_6117_()) player.tickUsingItem();
		return result;
	}

	private static int count(ServerPlayer player, String name) {
		Item item = stack(name, 1).m_41720_();
		// Sums the counts of every stack in the f_35974_ list whose item is the named one, so
		// wheat split over several slots still counts as one total.
		return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
	}

	private static BasinBlockEntity basin(ItemStack... inputs) {
		// The block entity is built with a null type argument and the default basin state, then
		// added to the server's level so that lookups by position find it.
		BasinBlockEntity basin = new BasinBlockEntity(null, new BlockPos(nextX++, 0, 7), AllBlocks.BASIN.getDefaultState());
		level().m_151523_(basin);
		// Inputs fill slots 0, 1, … in argument order; called with no inputs, the basin stays
		// empty.
		for (int i = 0; i < inputs.length; i++) basin.inputInventory.setStackInSlot(i, inputs[i]);
		return basin;
	}

	/** Uses the staff on the basin, holding it for the ticks given (then releasing); the answer of the start. */
	private static InteractionResult stir(ServerPlayer player, BasinBlockEntity basin, int ticks) {
		BlockPos pos = basin.m_58899_();
		// Aims at the top face of the basin's block at height 1 over its x and z, the way a player
		// clicking down onto it would.
		InteractionResult result = player.m_21205_().m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
				new BlockHitResult(new Vec3(pos.m_123341_(), 1, pos.m_123343_()), Direction.UP, pos, false)));
		// Ticks at most the number given and stops as soon as the use ends, so a large count such
		// as 1000 only sets an upper bound.
		for (int i = 0; i < ticks && player.m_6117_(); i++) player.tickUsingItem();
		// Releases whatever is still being used; after a use has already finished this only ends
		// the use, so stir works both for full and for cut-short stirs.
		player.m_21253_();
		return result;
	}

	@Test
	void mortarGrindsWheatIntoFlour() {
		ServerPlayer player = player(new ItemStack(ModItems.MORTAR.get()), stack("wheat", 3));
		// Without a batch enchantment one grind takes one wheat: 3 in the off hand gives 1 flour
		// and leaves 2.
		assertEquals(InteractionResult.CONSUME, grind(player));
		assertEquals(1, count(player, "flour"));
		assertEquals(2, player.m_21206_().m_41613_());
		// The value m_41773_ reads off the mortar goes from 0 to 1 after one grind.
		assertEquals(1, player.m_21205_().m_41773_());
		// The grind leaves no contents stored on the mortar once it has finished.
		assertNull(MortarContents.fromStack(player.m_21205_()));
	}

	@Test
	void crusherMortarCrushesABatchOfOre() {
		ItemStack crusher = new ItemStack(ModItems.CRUSHER_MORTAR.get());
		// Batch crafting at level 2 gives the batch of 4 this test relies on.
		crusher.m_41663_(ModRegistries.Enchantments.BATCH_CRAFTING.get(), 2);
		ServerPlayer player = player(crusher, stack("ore", 5));
		assertEquals(InteractionResult.CONSUME, grind(player));
		// A batch of 4 rolls 4 times, for one point of durability.
		assertEquals(4, count(player, "crushed_ore"));
		// 5 ore less the batch of 4 leaves 1 in the off hand.
		assertEquals(1, player.m_21206_().m_41613_());
		// The whole batch adds only 1 to the crusher's m_41773_ value, not 4.
		assertEquals(1, crusher.m_41773_());
	}

	@Test
	void releasingEarlyRefundsTheInput() {
		ItemStack mortar = new ItemStack(ModItems.MORTAR.get());
		// At level 1 the batch is 2, so both wheat are drawn into the mortar at the start.
		mortar.m_41663_(ModRegistries.Enchantments.BATCH_CRAFTING.get(), 1);
		ServerPlayer player = player(mortar, stack("wheat", 2));
		mortar.m_41720_().m_7203_(level(), player, InteractionHand.MAIN_HAND);
		// Starting the use moves the input out of the off hand at once and stores it on the mortar
		// as MortarContents.
		assertTrue(player.m_21206_().m_41619_());
		assertEquals(2, MortarContents.fromStack(mortar).stack().m_41613_());
		// Five ticks are fewer than a grind needs, so the release below ends the use early.
		for (int i = 0; i < 5; i++) player.tickUsingItem();
		player.m_21253_();
		// Ending early puts both wheat back into the inventory, clears the stored contents and
		// leaves m_41773_ at 0.
		assertEquals(2, count(player, "wheat"));
		assertEquals(0, count(player, "flour"));
		assertNull(MortarContents.fromStack(mortar));
		assertEquals(0, mortar.m_41773_());
	}

	@Test
	void staffStirsBasinIntoMixingResult() {
		// EVENTS is shared with other tests, so it is cleared to count only this stir.
		EVENTS.clear();
		// Flour in slot 0 and sugar in slot 1 make the stirring recipe's input.
		BasinBlockEntity basin = basin(stack("flour", 1), stack("sugar", 1));
		ServerPlayer player = player(new ItemStack(ModItems.STIRRING_STAFF.get()), ItemStack.f_41583_);
		assertEquals(InteractionResult.CONSUME, stir(player, basin, 1000));
		// Both input slots are emptied, and the dough is placed in output slot 0.
		assertTrue(basin.inputInventory.getStackInSlot(0).m_41619_() && basin.inputInventory.getStackInSlot(1).m_41619_());
		assertEquals(stack("dough", 1).m_41720_(), basin.outputInventory.getStackInSlot(0).m_41720_());
		assertEquals(1, player.m_21205_().m_41773_());
		// One full stir posts exactly one event, tagged STIRRING_STAFF.
		assertEquals(List.of(ToolType.STIRRING_STAFF), EVENTS);
	}

	@Test
	void emptyBasinOrNoRecipeStartsNoStir() {
		ServerPlayer player = player(new ItemStack(ModItems.STIRRING_STAFF.get()), ItemStack.f_41583_);
		// A basin with no inputs at all, and one with two pebbles that no stirring recipe takes.
		BasinBlockEntity empty = basin();
		BasinBlockEntity pebbles = basin(stack("pebble", 2));
		// PASS from the start means no stir begins, so the 1000 ticks do nothing.
		assertEquals(InteractionResult.PASS, stir(player, empty, 1000));
		assertEquals(InteractionResult.PASS, stir(player, pebbles, 1000));
		// findStirringRecipe takes a basin entity or a position, and both forms return null here.
		assertNull(CreateHandMadeApi.findStirringRecipe(level(), empty));
		assertNull(CreateHandMadeApi.findStirringRecipe(level(), pebbles.m_58899_()));
		// The pebbles stay where they were and m_41773_ stays at 0, because nothing was stirred.
		assertEquals(2, pebbles.inputInventory.getStackInSlot(0).m_41613_());
		assertEquals(0, player.m_21205_().m_41773_());
	}

	@Test
	void releasingTheStaffEarlyLeavesTheBasin() {
		BasinBlockEntity basin = basin(stack("flour", 1), stack("sugar", 1));
		ServerPlayer player = player(new ItemStack(ModItems.STIRRING_STAFF.get()), ItemStack.f_41583_);
		// The start still answers CONSUME; only the release after 5 ticks, before the stir
		// completes, leaves the basin unchanged.
		assertEquals(InteractionResult.CONSUME, stir(player, basin, 5));
		assertEquals(1, basin.inputInventory.getStackInSlot(0).m_41613_());
		assertTrue(basin.outputInventory.getStackInSlot(0).m_41619_());
		assertEquals(0, player.m_21205_().m_41773_());
	}

	@Test
	void shapelessCraftingAndBrewingAreStirredOnlyWhileCreateAllowsThem() {
		// Sugar and wheat match no stirring recipe of the mod's own, so the match found below
		// comes from shapeless crafting that Create lets the mixer use.
		BasinBlockEntity basin = basin(stack("sugar", 1), stack("wheat", 1));
		assertNotNull(StirringStaffItem.findMatchingRecipe(level(), basin));
		// A brewing mix as Create lists it for the mixer: an item and a potion into a potion, heated.
		MixingRecipe brewing = (MixingRecipe) RecipeManager.fromJson(new ResourceLocation("ms", "brew_potion"),
				JsonParser.parseString("{\"type\": \"create:mixing\", \"heatRequirement\": \"heated\", \"ingredients\": "
						+ "[{\"item\": \"ms:pebble\"}, {\"fluid\": \"ms:potion\", \"amount\": 1000}], "
						+ "\"results\": [{\"fluid\": \"ms:strong_potion\", \"amount\": 1000}]}").getAsJsonObject(),
				ICondition.IContext.EMPTY);
		// Added to Create's global list, so it must be removed again in the finally block, or
		// later tests would still see it.
		PotionMixingRecipes.ALL.add(brewing);
		BasinBlockEntity brew = basin(stack("pebble", 1));
		// Fills tank 0 with exactly the 1000 units the recipe asks for.
		brew.inputTanks[0].fill(new FluidStack(fluid("potion"), 1000), FluidAction.EXECUTE);
		// A kindled blaze burner placed at the position m_7495_ gives from the basin meets the
		// recipe's "heated" requirement.
		level().m_46597_(brew.m_58899_().m_7495_(), AllBlocks.BLAZE_BURNER.get().withHeat(HeatLevel.KINDLED));
		// The match returned is the very recipe object added to the list.
		assertEquals(brewing, StirringStaffItem.findMatchingRecipe(level(), brew));
		ServerPlayer player = player(new ItemStack(ModItems.STIRRING_STAFF.get()), ItemStack.f_41583_);
		assertEquals(InteractionResult.CONSUME, stir(player, brew, 1000));
		// Stirring drains the potion and puts strong_potion into output tank 0.
		assertEquals(fluid("strong_potion"), brew.outputTanks[0].getFluid().getFluid());
		// With both Create options off, neither the shapeless match nor the brewing match is
		// offered any more.
		AllConfigs.server().recipes.allowShapelessInMixer.set(false);
		AllConfigs.server().recipes.allowBrewingInMixer.set(false);
		try {
			assertNull(StirringStaffItem.findMatchingRecipe(level(), basin));
			assertNull(StirringStaffItem.findMatchingRecipe(level(), brew));
		} finally {
			// Restores both options and the global list even when an assertion fails, since these
			// settings are shared by every test.
			AllConfigs.server().recipes.allowShapelessInMixer.set(true);
			AllConfigs.server().recipes.allowBrewingInMixer.set(true);
			PotionMixingRecipes.ALL.remove(brewing);
		}
	}

	@Test
	void eachMortarKeepsItsOwnRecipes() {
		// Crushing is the crusher mortar's alone; milling serves both.
		assertNull(MortarItem.findRecipe(level(), stack("ore", 1)));
		assertNotNull(CrusherMortarItem.findRecipe(level(), stack("wheat", 1)));
		ServerPlayer player = player(new ItemStack(ModItems.MORTAR.get()), stack("ore", 2));
		// With no recipe for the input, the start answers FAIL and takes nothing from the off
		// hand.
		assertEquals(InteractionResult.FAIL, grind(player));
		assertEquals(2, player.m_21206_().m_41613_());
	}

	@Test
	void grindingFromContainersGivesEachCode() {
		EVENTS.clear();
		ItemStack mortar = new ItemStack(ModItems.MORTAR.get());
		ServerPlayer player = player(mortar, ItemStack.f_41583_);
		// A two-slot input handler and a one-slot output handler take the place of a player's
		// hands.
		ItemStackHandler input = new ItemStackHandler(2);
		ItemStackHandler output = new ItemStackHandler(1);
		// Both handlers are still empty, so the answer is NO_INPUT.
		assertEquals(HandMadeResult.NO_INPUT, MortarItem.tryGrindOnce(level(), player, mortar, input, output, null, false));
		input.setStackInSlot(0, stack("pebble", 1));
		// Slot 0 holds pebbles, which have no recipe, and slot 1 holds wheat, so a success shows
		// the pebble slot is passed over.
		input.setStackInSlot(1, stack("wheat", 2));
		FilterItemStack onlyDough = FilterItemStack.of(stack("dough", 1));
		// Flour does not match a filter that accepts only dough, so the grind is refused with
		// FILTERED_OUT.
		assertEquals(HandMadeResult.FILTERED_OUT, MortarItem.tryGrindOnce(level(), player, mortar, input, output, onlyDough, false));
		// With the last flag true the call answers SUCCESS but moves nothing, adds nothing to
		// m_41773_ and posts no event.
		assertEquals(HandMadeResult.SUCCESS, MortarItem.tryGrindOnce(level(), player, mortar, input, output, null, true));
		assertEquals(2, input.getStackInSlot(1).m_41613_());
		assertTrue(output.getStackInSlot(0).m_41619_());
		assertEquals(List.of(), EVENTS);

		// The same call with the flag false takes one wheat, puts one flour in the output, raises
		// m_41773_ to 1 and posts one MORTAR event.
		assertEquals(HandMadeResult.SUCCESS, MortarItem.tryGrindOnce(level(), player, mortar, input, output, null, false));
		assertEquals(1, input.getStackInSlot(1).m_41613_());
		assertEquals(1, output.getStackInSlot(0).m_41613_());
		assertEquals(1, mortar.m_41773_());
		assertEquals(List.of(ToolType.MORTAR), EVENTS);
	}
}
