/*
 * Exercises the public API the way another mod would, against recipes in the api test data folder.
 * Class setup happens in order: one fluid and the test items are registered, then a server is
 * started on that data, then a client level is built and an event listener is attached. Helpers
 * place depots and basins in the server level, each at its own column, and build infusion guns
 * already holding water. Most operations are called twice: first with a trailing true, which must
 * report SUCCESS yet change nothing, then for real. Config values that a test changes are reset in
 * a finally block, because Config is shared by every test in the run.
 */
package com.qualevio.createhandmade.api;

import static com.qualevio.createhandmade.api.CreateHandMadeApi.*;
import static com.qualevio.createhandmade.api.HandMadeResult.*;
import static com.qualevio.createhandmade.recipe.ToolType.*;
import static com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes.BLASTING;
import static org.junit.jupiter.api.Assertions.*;

import com.jalbefen.maidfactory.MaidFavorabilityHelper;
import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.compat.MaidApiHooks;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.item.contents.InfusionGunContents;
import com.qualevio.createhandmade.item.contents.MortarContents;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.stream.IntStream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.host.ForgeHost;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

/** The public API as another mod calls it, on src/test/resources/api (namespace "api"). */
class CreateHandMadeApiTest {

	/**
	 * A bare anonymous Fluid registered under api:water to give the infusion gun and basin tanks
	 * something to hold; as a field initializer it runs before the static block, so it exists
	 * before the server starts.
	 */
	private static final Fluid WATER = Registry.m_122965_(BuiltInRegistries.f_257020_, id("water"), new Fluid() {
	});
	private static final MinecraftServer SERVER;
	private static final ServerLevel LEVEL;
	private static final ClientLevel CLIENT;
	/** What another mod's listener hears. */
	private static final List<HandMadeToolUsedEvent> HEARD = new ArrayList<>();
	/**
	 * Each depot or basin takes the next x at y 0, z 20, so block entities from different tests
	 * never share a position.
	 */
	private static int nextX;

	static {
		// These item ids are named by the api test recipes, so they are registered before
		// TestHost.server reads that data folder.
		for (String name : List.of("log", "plank", "stone", "slab", "ingot", "plate", "block", "grain", "flour", "ore", "grit",
				"sugar", "dough", "bottle", "water_bottle", "nail", "nailed_plank", "coal", "pebble")) {
			Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties()));
		}
		SERVER = TestHost.server("api");
		LEVEL = SERVER.m_129783_();
		// A client-side level built from the same source that recipe() looks recipes up in; it is
		// used to check that an operation answers CLIENT_SIDE.
		CLIENT = new ClientLevel(SERVER.m_129894_());
		// Registered at NORMAL priority without receiving cancelled events; the list is static and
		// shared, so the injection test clears it before counting.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, HandMadeToolUsedEvent.class, HEARD::add);
	}

	private static ResourceLocation id(String path) {
		return new ResourceLocation("api", path);
	}

	private static Item item(String name) {
		return BuiltInRegistries.f_257033_.m_7745_(id(name));
	}

	private static ItemStack stack(String name) {
		return new ItemStack(item(name));
	}

	/**
	 * Throws when the id is absent, so a missing or misnamed data file fails the test at its first
	 * look-up.
	 */
	private static Recipe<?> recipe(String name) {
		return SERVER.m_129894_().m_44043_(id(name)).orElseThrow();
	}

	/**
	 * The depot is handed to LEVEL before its item is set, so the API finds it at its position.
	 */
	private static DepotBlockEntity depot(ItemStack held) {
		DepotBlockEntity depot = new DepotBlockEntity(null, new BlockPos(nextX++, 0, 20), null);
		LEVEL.m_151523_(depot);
		depot.setHeldItem(held);
		return depot;
	}

	/**
	 * Inputs fill slots in order from slot 0; called with no inputs it gives an empty basin that
	 * serves as a fluid tank.
	 */
	private static BasinBlockEntity basin(ItemStack... inputs) {
		BasinBlockEntity basin = new BasinBlockEntity(null, new BlockPos(nextX++, 0, 20), null);
		LEVEL.m_151523_(basin);
		for (int i = 0; i < inputs.length; i++) basin.inputInventory.setStackInSlot(i, inputs[i]);
		return basin;
	}

	/**
	 * The amount is in millibuckets of WATER, written through the API's own setter rather than by
	 * hand.
	 */
	private static ItemStack gunWith(int water) {
		ItemStack gun = new ItemStack(ModItems.INFUSION_GUN.get());
		setInfusionGunContents(gun, new InfusionGunContents(new FluidStack(WATER, water)));
		return gun;
	}

	private static int stored(ItemStack gun) {
		return infusionGunContents(gun).fluid().getAmount();
	}

	private static ServerPlayer player() {
		return ForgeHost.login(SERVER, "Modder");
	}

	@Test
	void recipeLookupsAndToolClassification() {
		List<Recipe<?>> saw = List.of(recipe("saw_log"));
		// All three saw look-ups agree on the single saw_log recipe for a log.
		assertEquals(saw, recipesFor(HAND_SAW, LEVEL));
		assertEquals(saw, handSawRecipes(LEVEL, stack("log")));
		assertEquals(new RecipeMatch(recipe("saw_log"), id("saw_log")), findRecipeMatchFor(HAND_SAW, LEVEL, stack("log")));
		assertEquals(recipe("slab_stone"), findRecipeFor(HAND_SAW_STONECUTTING, LEVEL, stack("stone")));
		// The depot pressing mode and findPressingRecipe resolve the same press_ingot recipe.
		assertEquals(recipe("press_ingot"), findRecipeFor(PRESS_HAMMER_DEPOT, LEVEL, stack("ingot")));
		assertEquals(recipe("press_ingot"), findPressingRecipe(LEVEL, stack("ingot")));
		assertEquals(recipe("grind_grain"), findRecipeFor(MORTAR, LEVEL, stack("grain")));
		assertEquals(recipe("crush_ore"), findRecipeFor(CRUSHER_MORTAR, LEVEL, stack("ore")));
		// The staff has no single-input look-up.
		assertNull(findRecipeFor(STIRRING_STAFF, LEVEL, stack("flour")));
		// The pointer look-up takes the base item and the applied item, here a plank and a nail.
		Recipe<?> nail = findPointerRecipe(LEVEL, stack("plank"), stack("nail"));
		assertEquals(recipe("nail_plank"), nail);
		assertTrue(isPointerApplicationRecipe(nail));
		var basin = basin(stack("flour"), stack("sugar"));
		// Stirring resolves the same recipe from the basin entity and from its position alone.
		assertEquals(recipe("stir_dough"), findStirringRecipe(LEVEL, basin));
		assertEquals(recipe("stir_dough"), findStirringRecipe(LEVEL, basin.m_58899_()));
		assertEquals(id("stir_dough"), recipeIdOf(LEVEL, recipe("stir_dough")));

		// toolTypeOf gives one type per registered item in registration order, so the press hammer
		// answers PRESS_HAMMER_DEPOT; toolTypesOf lists each mode a tool has.
		assertEquals(List.of(HAND_SAW, PRESS_HAMMER_DEPOT, MORTAR, CRUSHER_MORTAR, STIRRING_STAFF, POINTER, INFUSION_GUN, BELLOWS),
				ModItems.ITEMS.getEntries().stream().map(t -> toolTypeOf(new ItemStack(t.get()))).toList());
		assertEquals(List.of(HAND_SAW, HAND_SAW_STONECUTTING), toolTypesOf(new ItemStack(ModItems.HAND_SAW.get())));
		assertEquals(List.of(PRESS_HAMMER_BASIN, PRESS_HAMMER_DEPOT), toolTypesOf(new ItemStack(ModItems.PRESS_HAMMER.get())));
		assertFalse(isHandMadeTool(stack("plank")));

		// A disabled entry has the form tool=namespace:path; while it is set, the saw recipe drops
		// out of the filtered list and of the single look-up, and the finally block restores the
		// empty list.
		Config.INSTANCE.disabledRecipes.set(List.of("hand_saw=api:saw_log"));
		try {
			assertTrue(isRecipeDisabled(HAND_SAW, id("saw_log")));
			assertEquals(List.of(), recipesForFiltered(HAND_SAW, LEVEL));
			assertNull(findRecipeFor(HAND_SAW, LEVEL, stack("log")));
		} finally {
			Config.INSTANCE.disabledRecipes.set(List.of());
		}
	}

	@Test
	void basinPressingSimulatesThenPresses() {
		// With two ingots, the simulated press keeps both in the basin; the real press consumes
		// both and leaves a block in the first output slot.
		var basin = basin(stack("ingot").m_255036_(2));
		assertEquals(SUCCESS, pressBasin(LEVEL, basin.m_58899_(), null, true));
		assertEquals(2, basin.inputInventory.getStackInSlot(0).m_41613_());
		assertEquals(SUCCESS, pressBasin(LEVEL, basin.m_58899_(), null));
		assertTrue(basin.inputInventory.getStackInSlot(0).m_41619_());
		assertEquals(item("block"), basin.outputInventory.getStackInSlot(0).m_41720_());
	}

	@Test
	void bothMortarsGrindFromContainers() {
		var player = player();
		// The same steps run for the plain mortar on grain and for the crusher on ore.
		for (boolean crusher : new boolean[] {false, true}) {
			ItemStack mortar = new ItemStack((crusher ? ModItems.CRUSHER_MORTAR : ModItems.MORTAR).get());
			ItemStackHandler in = new ItemStackHandler(1), out = new ItemStackHandler(1);
			in.setStackInSlot(0, stack(crusher ? "ore" : "grain"));
			// The simulated grind must leave the input in place and the output slot empty.
			assertEquals(SUCCESS, grindMortarOnce(LEVEL, player, mortar, in, out, null, crusher, true));
			assertTrue(!in.getStackInSlot(0).m_41619_() && out.getStackInSlot(0).m_41619_() && mortar.m_41773_() == 0);
			assertEquals(SUCCESS, grindMortarOnce(LEVEL, player, mortar, in, out, null, crusher));
			assertTrue(in.getStackInSlot(0).m_41619_());
			assertEquals(item(crusher ? "grit" : "flour"), out.getStackInSlot(0).m_41720_());
			assertEquals(1, mortar.m_41773_());
		}
		ItemStack mortar = new ItemStack(ModItems.MORTAR.get());
		// Contents of three grain read back as three; setting null clears them to an empty stack
		// rather than leaving the old ones.
		setMortarContents(mortar, new MortarContents(stack("grain").m_255036_(3)));
		assertEquals(3, mortarContents(mortar).stack().m_41613_());
		setMortarContents(mortar, null);
		assertTrue(mortarContents(mortar).stack().m_41619_());
	}

	@Test
	void theGunStoresAndDraws() {
		var player = player();
		// The gun starts with 250 of water and the basin starts dry.
		ItemStack gun = gunWith(250);
		BlockPos basin = basin().m_58899_();
		// The simulated store reports SUCCESS while the basin has still no fluid source; the real
		// store moves all 250 out of the gun.
		assertEquals(SUCCESS, storeFluid(LEVEL, basin, player, gun, true));
		assertTrue(fluidSourceAt(LEVEL, basin).isEmpty());
		assertEquals(SUCCESS, storeFluid(LEVEL, basin, player, gun));
		assertTrue(infusionGunContents(gun).isEmpty());
		// Drawing 100 in one tick leaves 100 in the gun and 250 - 100 = 150 in the basin, as the
		// simulated drain shows.
		extractFluidTick(LEVEL, basin, player, gun, 100);
		assertEquals(100, stored(gun));
		assertEquals(150, fluidHandlerAt(LEVEL, basin).drain(1000, FluidAction.SIMULATE).getAmount());
	}

	@Test
	void bellowsBlowAndTheirMediaAreFound() {
		// The ore stays ore after the simulated blow and becomes an ingot only after the real one.
		var depot = depot(stack("ore"));
		assertTrue(bellowsCanProcess(LEVEL, stack("ore"), BLASTING));
		assertFalse(bellowsCanProcess(LEVEL, stack("pebble"), BLASTING));
		assertEquals(SUCCESS, applyBellows(LEVEL, depot.m_58899_(), BLASTING, true));
		assertEquals(item("ore"), depot.getHeldItem().m_41720_());
		assertEquals(SUCCESS, applyBellows(LEVEL, depot.m_58899_(), BLASTING));
		assertEquals(item("ingot"), depot.getHeldItem().m_41720_());

		// Coal is blasting media; while the none rule is set, the blasting type counts as disabled
		// until the finally block clears the rule.
		ResourceLocation blasting = new ResourceLocation("create", "blasting");
		assertEquals(List.of(blasting), bellowsMediaTypes(stack("coal")));
		assertTrue(isBellowsMedia(stack("coal")));
		assertTrue(bellowsMediaItems(blasting).stream().anyMatch(s -> s.m_41720_() == item("coal")));
		Config.INSTANCE.bellowsTypeOverrides.set(List.of("create:blasting=none"));
		try {
			assertTrue(isBellowsTypeDisabled(blasting));
		} finally {
			Config.INSTANCE.bellowsTypeOverrides.set(List.of());
		}
	}

	@Test
	void damageToolTakesAPointUnlessTheMaidHookTakesIt() {
		var player = player();
		ItemStack saw = new ItemStack(ModItems.HAND_SAW.get());
		// Without a hook, the first call adds one point.
		damageTool(saw, player);
		assertEquals(1, saw.m_41773_());
		List<Integer> asked = new ArrayList<>();
		try {
			// asked.add returns true, so this hook takes the damage: it records amount 1 while the
			// saw stays at 1.
			MaidApiHooks.registerToolDamage((tool, holder, amount) -> asked.add(amount));
			damageTool(saw, player);
			assertEquals(List.of(1), asked);
			assertEquals(1, saw.m_41773_());
			// A hook that declines, or throws, leaves the point to ToolDamage.
			MaidApiHooks.registerToolDamage((tool, holder, amount) -> false);
			damageTool(saw, player);
			MaidApiHooks.registerToolDamage((tool, holder, amount) -> { throw new IllegalStateException("on purpose"); });
			damageTool(saw, player);
			// One point from the first call, plus one each for the declining and the throwing
			// hook.
			assertEquals(3, saw.m_41773_());
		} finally {
			// The maid integration's own hook comes back.
			MaidFavorabilityHelper.registerApiHook();
		}
		// With the saw one point short of breaking, the next call empties the stack and the player
		// records MAINHAND as its only broken slot.
		saw.m_41721_(saw.m_41776_() - 1);
		damageTool(saw, player);
		assertTrue(saw.m_41619_());
		assertEquals(List.of(EquipmentSlot.MAINHAND), player.brokenSlots);
	}

	@Test
	void batchCraftingIsOfferedForTheToolsAndDoublesEachLevel() {
		var batch = ModRegistries.Enchantments.BATCH_CRAFTING.get();
		// The enchantment suits the mod's tools and nothing else.
		assertTrue(ModItems.ITEMS.getEntries().stream().allMatch(t -> batch.canApplyAtEnchantingTable(new ItemStack(t.get()))));
		assertFalse(batch.canApplyAtEnchantingTable(stack("plank")));
		// The enchantment's two level bounds are 1 and 3.
		assertEquals(List.of(1, 3), List.of(batch.m_44702_(), batch.m_6586_()));
		// A stack without the enchantment, even the empty stack, crafts in batches of one.
		assertEquals(1, BatchCrafting.getBatchSize(ItemStack.f_41583_));
		// Each level doubles the batch: levels 1, 2 and 3 give 2, 4 and 8, that is 2 to the power
		// of the level.
		assertEquals(List.of(2, 4, 8), IntStream.rangeClosed(1, 3).mapToObj(level -> {
			ItemStack tool = new ItemStack(ModItems.MORTAR.get());
			tool.m_41663_(batch, level);
			return BatchCrafting.getBatchSize(tool);
		}).toList());
	}

	@Test
	void anotherModHearsEachInjectionWhileEnabled() {
		var player = player();
		// The gun holds 1000 and the depot holds an empty bottle.
		ItemStack gun = gunWith(1000);
		var depot = depot(stack("bottle"));
		BlockPos pos = depot.m_58899_();
		HEARD.clear();
		// The simulated injection fires no event and leaves the bottle as it is.
		assertEquals(SUCCESS, injectItems(LEVEL, pos, player, gun, null, true));
		assertEquals(List.of(), HEARD);
		assertEquals(item("bottle"), depot.getHeldItem().m_41720_());
		// The real injection fills the bottle and takes 1000 - 750 = 250 from the gun, firing one
		// event.
		assertEquals(SUCCESS, injectItems(LEVEL, pos, player, gun, null));
		assertEquals(item("water_bottle"), depot.getHeldItem().m_41720_());
		assertEquals(750, stored(gun));
		assertEquals(1, HEARD.size());
		var event = HEARD.get(0);
		assertEquals(INFUSION_GUN, event.tool());
		assertEquals(pos, event.pos());
		// The event carries the gun stack itself, while its target compares as the bottle the
		// depot held before filling.
		assertSame(gun, event.toolStack());
		assertEquals(stack("bottle").toString(), event.target().toString());

		// With apiFireToolUsedEvents off, the injection still succeeds but HEARD stays at one; the
		// finally block turns events back on.
		depot.setHeldItem(stack("bottle"));
		Config.INSTANCE.apiFireToolUsedEvents.set(false);
		try {
			assertEquals(SUCCESS, injectItems(LEVEL, pos, player, gun, null));
		} finally {
			Config.INSTANCE.apiFireToolUsedEvents.set(true);
		}
		assertEquals(1, HEARD.size());
	}

	@Test
	void configGettersGiveTheSyncedValues() {
		List<IntSupplier> getters = List.of(HandMadeConfig::handSawWindupTicks, HandMadeConfig::handSawCutTicks,
				HandMadeConfig::pressHammerChargeTicks, HandMadeConfig::pressHammerChargeWindowTicks,
				HandMadeConfig::bellowsChargeTicks, HandMadeConfig::mortarWindupTicks, HandMadeConfig::mortarProcessingTicks,
				HandMadeConfig::mortarPoundCycleTicks, HandMadeConfig::crusherMortarWindupTicks,
				HandMadeConfig::crusherMortarProcessingTicks, HandMadeConfig::crusherMortarPoundCycleTicks,
				HandMadeConfig::stirringStaffWindupTicks, HandMadeConfig::stirringStaffProcessingTicks);
		try {
			// In the server's order: the timings, then tree felling.
			SyncedServerConfig.apply(IntStream.range(30, 44).map(v -> v == 43 ? 0 : v).toArray());
			assertEquals(IntStream.range(30, 43).boxed().toList(), getters.stream().map(IntSupplier::getAsInt).toList());
			assertFalse(HandMadeConfig.isTreeFellingEnabled());
		} finally {
			// Capturing and reapplying the current values resets every getter for the tests that
			// follow.
			SyncedServerConfig.apply(SyncedServerConfig.capture());
		}
	}

	@Test
	void guardsAnswerAsTheirCommentsSay() {
		var player = player();
		ItemStack empty = ItemStack.f_41583_;
		BlockPos pos = depot(empty).m_58899_();
		// A null level finds nothing; an operation answers INVALID_TARGET, not CLIENT_SIDE.
		assertEquals(List.of(), recipesFor(HAND_SAW, null));
		assertEquals(INVALID_TARGET, pressBasin(null, pos, null));
		// The side is checked before the entity and the tool.
		assertEquals(CLIENT_SIDE, grindMortarOnce(CLIENT, null, null, null, null, null, true));
		// An empty stack has empty contents; nothing is drawn into or written to it.
		assertEquals(INVALID_TARGET, injectItems(LEVEL, pos, player, empty, null));
		assertTrue(infusionGunContents(empty).isEmpty());
		var tank = basin();
		// The tank holds 300, and a draw with the empty stack as the gun leaves all 300 in it.
		tank.inputTanks[0].fill(new FluidStack(WATER, 300), FluidAction.EXECUTE);
		extractFluidTick(LEVEL, tank.m_58899_(), player, empty, 100);
		assertEquals(300, tank.inputTanks[0].getFluidAmount());
		// Writing either kind of contents to the empty stack is ignored, as the null check below
		// confirms.
		setInfusionGunContents(empty, infusionGunContents(gunWith(500)));
		setMortarContents(empty, new MortarContents(stack("grain")));
		assertNull(empty.m_41783_());
	}
}
