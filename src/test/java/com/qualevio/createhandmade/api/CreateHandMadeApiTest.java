package com.qualevio.createhandmade.api;

import static com.qualevio.createhandmade.api.CreateHandMadeApi.*;
import static com.qualevio.createhandmade.api.HandMadeResult.CLIENT_SIDE;
import static com.qualevio.createhandmade.api.HandMadeResult.INVALID_TARGET;
import static com.qualevio.createhandmade.api.HandMadeResult.SUCCESS;
import static com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes.BLASTING;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.compat.MaidApiHooks;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.qualevio.createhandmade.item.contents.InfusionGunContents;
import com.qualevio.createhandmade.item.contents.MortarContents;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.IntSupplier;
import java.util.stream.IntStream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.host.ForgeHost;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** The public API called as another mod calls it, on src/test/resources/api (namespace "api"). */
class CreateHandMadeApiTest {

	private static final Fluid WATER = Registry.m_122965_(BuiltInRegistries.f_257020_, id("water"), new Fluid() {
	});
	private static final MinecraftServer SERVER;
	private static final ServerLevel LEVEL;
	private static final ClientLevel CLIENT;
	private static final OtherMod OTHER_MOD = new OtherMod();
	private static int nextX;

	/** Another mod's listener on the Forge bus. */
	public static final class OtherMod {
		final List<HandMadeToolUsedEvent> heard = new ArrayList<>();

		@SubscribeEvent
		public void onToolUsed(HandMadeToolUsedEvent event) {
			heard.add(event);
		}
	}

	static {
		for (String name : List.of("log", "plank", "stone", "slab", "ingot", "plate", "block", "grain", "flour", "ore", "grit",
				"sugar", "dough", "bottle", "water_bottle", "nail", "nailed_plank", "coal", "pebble")) {
			Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties()));
		}
		SERVER = TestHost.server("api");
		LEVEL = SERVER.m_129783_();
		CLIENT = new ClientLevel(SERVER.m_129894_());
		MinecraftForge.EVENT_BUS.register(OTHER_MOD);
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

	private static Recipe<?> recipe(String name) {
		return SERVER.m_129894_().m_44043_(id(name)).orElseThrow();
	}

	private static DepotBlockEntity depot(ItemStack held) {
		DepotBlockEntity depot = new DepotBlockEntity(null, new BlockPos(nextX++, 0, 20), null);
		LEVEL.m_151523_(depot);
		depot.setHeldItem(held);
		return depot;
	}

	private static BasinBlockEntity basin(ItemStack... inputs) {
		BasinBlockEntity basin = new BasinBlockEntity(null, new BlockPos(nextX++, 0, 20), null);
		LEVEL.m_151523_(basin);
		for (int i = 0; i < inputs.length; i++) basin.inputInventory.setStackInSlot(i, inputs[i]);
		return basin;
	}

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
		assertEquals(List.of(recipe("saw_log")), recipesFor(ToolType.HAND_SAW, LEVEL));
		assertEquals(List.of(recipe("saw_log")), handSawRecipes(LEVEL, stack("log")));
		assertEquals(new RecipeMatch(recipe("saw_log"), id("saw_log")), findRecipeMatchFor(ToolType.HAND_SAW, LEVEL, stack("log")));
		assertEquals(recipe("slab_stone"), findRecipeFor(ToolType.HAND_SAW_STONECUTTING, LEVEL, stack("stone")));
		assertEquals(recipe("press_ingot"), findRecipeFor(ToolType.PRESS_HAMMER_DEPOT, LEVEL, stack("ingot").m_255036_(5)));
		assertEquals(recipe("press_ingot"), findPressingRecipe(LEVEL, stack("ingot")));
		// The crusher mortar grinds what the mortar grinds; the mortar does not crush.
		assertEquals(recipe("grind_grain"), findRecipeFor(ToolType.CRUSHER_MORTAR, LEVEL, stack("grain")));
		assertEquals(recipe("crush_ore"), findRecipeFor(ToolType.CRUSHER_MORTAR, LEVEL, stack("ore")));
		assertNull(findRecipeFor(ToolType.MORTAR, LEVEL, stack("ore")));
		// The staff has no single-input look-up.
		assertNull(findRecipeFor(ToolType.STIRRING_STAFF, LEVEL, stack("flour")));
		Recipe<?> nail = findPointerRecipe(LEVEL, stack("plank"), stack("nail"));
		assertEquals(recipe("nail_plank"), nail);
		assertTrue(isPointerApplicationRecipe(nail));
		BasinBlockEntity basin = basin(stack("flour"), stack("sugar"));
		assertEquals(recipe("stir_dough"), findStirringRecipe(LEVEL, basin));
		assertEquals(recipe("stir_dough"), findStirringRecipe(LEVEL, basin.m_58899_()));
		assertEquals(id("stir_dough"), recipeIdOf(LEVEL, recipe("stir_dough")));

		List<RegistryObject<Item>> tools = List.of(ModItems.HAND_SAW, ModItems.PRESS_HAMMER, ModItems.MORTAR,
				ModItems.CRUSHER_MORTAR, ModItems.STIRRING_STAFF, ModItems.INFUSION_GUN, ModItems.POINTER, ModItems.BELLOWS);
		assertEquals(List.of(ToolType.HAND_SAW, ToolType.PRESS_HAMMER_DEPOT, ToolType.MORTAR, ToolType.CRUSHER_MORTAR,
				ToolType.STIRRING_STAFF, ToolType.INFUSION_GUN, ToolType.POINTER, ToolType.BELLOWS),
				tools.stream().map(t -> toolTypeOf(new ItemStack(t.get()))).toList());
		assertEquals(List.of(ToolType.HAND_SAW, ToolType.HAND_SAW_STONECUTTING), toolTypesOf(new ItemStack(ModItems.HAND_SAW.get())));
		assertEquals(List.of(ToolType.PRESS_HAMMER_BASIN, ToolType.PRESS_HAMMER_DEPOT),
				toolTypesOf(new ItemStack(ModItems.PRESS_HAMMER.get())));
		assertFalse(isHandMadeTool(stack("plank")));

		Config.INSTANCE.disabledRecipes.set(List.of("hand_saw=api:saw_log"));
		try {
			assertTrue(isRecipeDisabled(ToolType.HAND_SAW, id("saw_log")));
			assertFalse(isRecipeDisabled(ToolType.MORTAR, id("saw_log")));
			assertEquals(List.of(), recipesForFiltered(ToolType.HAND_SAW, LEVEL));
			assertEquals(1, recipesFor(ToolType.HAND_SAW, LEVEL).size());
			assertNull(findRecipeFor(ToolType.HAND_SAW, LEVEL, stack("log")));
		} finally {
			Config.INSTANCE.disabledRecipes.set(List.of());
		}
	}

	@Test
	void pressingSimulatesThenPresses() {
		DepotBlockEntity depot = depot(stack("ingot"));
		assertEquals(SUCCESS, pressTransported(LEVEL, depot.m_58899_(), null, 1, true));
		assertEquals(item("ingot"), depot.getHeldItem().m_41720_());
		assertEquals(SUCCESS, pressTransported(LEVEL, depot.m_58899_(), null));
		assertEquals(item("plate"), depot.getHeldItem().m_41720_());

		BasinBlockEntity basin = basin(stack("ingot").m_255036_(2));
		assertEquals(SUCCESS, pressBasin(LEVEL, basin.m_58899_(), null, true));
		assertEquals(2, basin.inputInventory.getStackInSlot(0).m_41613_());
		assertTrue(basin.outputInventory.getStackInSlot(0).m_41619_());
		assertEquals(SUCCESS, pressBasin(LEVEL, basin.m_58899_(), null));
		assertTrue(basin.inputInventory.getStackInSlot(0).m_41619_());
		assertEquals(item("block"), basin.outputInventory.getStackInSlot(0).m_41720_());
	}

	@Test
	void bothMortarsGrindFromContainersAndKeepTheirContents() {
		ServerPlayer player = player();
		for (boolean crusher : new boolean[] {false, true}) {
			ItemStack mortar = new ItemStack((crusher ? ModItems.CRUSHER_MORTAR : ModItems.MORTAR).get());
			ItemStackHandler in = new ItemStackHandler(1);
			ItemStackHandler out = new ItemStackHandler(1);
			in.setStackInSlot(0, stack(crusher ? "ore" : "grain"));
			assertEquals(SUCCESS, grindMortarOnce(LEVEL, player, mortar, in, out, null, crusher, true));
			assertFalse(in.getStackInSlot(0).m_41619_());
			assertTrue(out.getStackInSlot(0).m_41619_() && mortar.m_41773_() == 0);
			assertEquals(SUCCESS, grindMortarOnce(LEVEL, player, mortar, in, out, null, crusher));
			assertTrue(in.getStackInSlot(0).m_41619_());
			assertEquals(item(crusher ? "grit" : "flour"), out.getStackInSlot(0).m_41720_());
			assertEquals(1, mortar.m_41773_());
		}
		ItemStack mortar = new ItemStack(ModItems.MORTAR.get());
		setMortarContents(mortar, new MortarContents(stack("grain").m_255036_(3)));
		assertEquals(3, mortarContents(mortar).stack().m_41613_());
		setMortarContents(mortar, null);
		assertTrue(mortarContents(mortar).stack().m_41619_());
		assertEquals(HandMadeConfig.crusherMortarProcessingTicks(), mortarProcessingTicks(true));
	}

	@Test
	void theGunFillsStoresAndDraws() {
		ServerPlayer player = player();
		ItemStack gun = gunWith(500);
		DepotBlockEntity depot = depot(stack("bottle"));
		assertEquals(SUCCESS, injectItems(LEVEL, depot.m_58899_(), player, gun, null, true));
		assertEquals(item("bottle"), depot.getHeldItem().m_41720_());
		assertEquals(500, stored(gun));
		assertEquals(SUCCESS, injectItems(LEVEL, depot.m_58899_(), player, gun, null));
		assertEquals(item("water_bottle"), depot.getHeldItem().m_41720_());
		assertEquals(250, stored(gun));

		BlockPos basin = basin().m_58899_();
		assertEquals(SUCCESS, storeFluid(LEVEL, basin, player, gun, true));
		assertTrue(fluidSourceAt(LEVEL, basin).isEmpty());
		assertEquals(SUCCESS, storeFluid(LEVEL, basin, player, gun));
		assertTrue(infusionGunContents(gun).isEmpty());
		extractFluidTick(LEVEL, basin, player, gun, 100);
		assertEquals(100, stored(gun));
		assertEquals(150, fluidHandlerAt(LEVEL, basin).drain(1000, FluidAction.SIMULATE).getAmount());
		assertEquals(3, gun.m_41773_());
	}

	@Test
	void bellowsBlowAndTheirMediaAreFound() {
		DepotBlockEntity depot = depot(stack("ore"));
		assertTrue(bellowsCanProcess(LEVEL, stack("ore"), BLASTING));
		assertFalse(bellowsCanProcess(LEVEL, stack("pebble"), BLASTING));
		assertEquals(SUCCESS, applyBellows(LEVEL, depot.m_58899_(), BLASTING, true));
		assertEquals(item("ore"), depot.getHeldItem().m_41720_());
		assertEquals(SUCCESS, applyBellows(LEVEL, depot.m_58899_(), BLASTING));
		assertEquals(item("ingot"), depot.getHeldItem().m_41720_());

		ResourceLocation blasting = new ResourceLocation("create", "blasting");
		assertEquals(List.of(blasting), bellowsMediaTypes(stack("coal")));
		assertTrue(isBellowsMedia(stack("coal")));
		assertFalse(isBellowsMedia(stack("pebble")));
		assertTrue(bellowsMediaItems(blasting).stream().anyMatch(s -> s.m_41720_() == item("coal")));
		assertFalse(isBellowsTypeDisabled(blasting));
		Config.INSTANCE.bellowsTypeOverrides.set(List.of("create:blasting=none"));
		try {
			assertTrue(isBellowsTypeDisabled(blasting));
		} finally {
			Config.INSTANCE.bellowsTypeOverrides.set(List.of());
		}
	}

	@Test
	void damageToolTakesAPointUnlessTheMaidHookTakesIt() {
		ServerPlayer player = player();
		ItemStack saw = new ItemStack(ModItems.HAND_SAW.get());
		player.m_21008_(InteractionHand.MAIN_HAND, saw);
		damageTool(saw, player);
		assertEquals(1, saw.m_41773_());
		List<Integer> asked = new ArrayList<>();
		try {
			MaidApiHooks.registerToolDamage((tool, holder, amount) -> asked.add(amount));
			damageTool(saw, player);
			assertEquals(List.of(1), asked);
			assertEquals(1, saw.m_41773_());
			// A hook that declines, or throws, leaves the point to ToolDamage.
			MaidApiHooks.registerToolDamage((tool, holder, amount) -> false);
			damageTool(saw, player);
			MaidApiHooks.registerToolDamage((tool, holder, amount) -> {
				throw new IllegalStateException("hook failure on purpose");
			});
			damageTool(saw, player);
			assertEquals(3, saw.m_41773_());
		} finally {
			MaidApiHooks.registerToolDamage(null);
		}
		saw.m_41721_(saw.m_41776_() - 1);
		damageTool(saw, player);
		assertTrue(saw.m_41619_());
		assertEquals(List.of(EquipmentSlot.MAINHAND), player.brokenSlots);

		ItemStack pointer = new ItemStack(ModItems.POINTER.get());
		damageTool(pointer, new LocalPlayer(CLIENT, new GameProfile(UUID.randomUUID(), "Client")));
		assertEquals(0, pointer.m_41773_());
	}

	@Test
	void batchCraftingIsOfferedForTheToolsAndDoublesEachLevel() {
		Enchantment batch = ModRegistries.Enchantments.BATCH_CRAFTING.get();
		for (RegistryObject<Item> tool : ModItems.ITEMS.getEntries()) {
			assertTrue(batch.canApplyAtEnchantingTable(new ItemStack(tool.get())), tool.getId().toString());
		}
		assertFalse(batch.canApplyAtEnchantingTable(stack("plank")));
		assertEquals(List.of(1, 3), List.of(batch.m_44702_(), batch.m_6586_()));
		assertEquals(1, BatchCrafting.getBatchSize(ItemStack.f_41583_));
		assertEquals(1, BatchCrafting.getBatchSize(new ItemStack(ModItems.MORTAR.get())));
		assertEquals(List.of(2, 4, 8), IntStream.rangeClosed(1, 3).mapToObj(level -> {
			ItemStack tool = new ItemStack(ModItems.MORTAR.get());
			tool.m_41663_(batch, level);
			return BatchCrafting.getBatchSize(tool);
		}).toList());
	}

	@Test
	void eachServerSideUseReachesAnotherModsListenerWhileEnabled() {
		ServerPlayer player = player();
		ItemStack gun = gunWith(1000);
		BlockPos pos = depot(stack("bottle").m_255036_(3)).m_58899_();
		OTHER_MOD.heard.clear();
		assertEquals(SUCCESS, injectItems(LEVEL, pos, player, gun, null, true));
		assertEquals(List.of(), OTHER_MOD.heard);
		assertEquals(SUCCESS, injectItems(LEVEL, pos, player, gun, null));
		assertEquals(1, OTHER_MOD.heard.size());
		HandMadeToolUsedEvent event = OTHER_MOD.heard.get(0);
		assertEquals(ToolType.INFUSION_GUN, event.tool());
		assertSame(LEVEL, event.level());
		assertEquals(pos, event.pos());
		assertSame(gun, event.toolStack());
		assertEquals(stack("bottle").toString(), event.target().toString());
		assertThrows(IllegalStateException.class, () -> event.setCanceled(true));

		Config.INSTANCE.apiFireToolUsedEvents.set(false);
		try {
			assertEquals(SUCCESS, injectItems(LEVEL, pos, player, gun, null));
		} finally {
			Config.INSTANCE.apiFireToolUsedEvents.set(true);
		}
		ToolUseEvents.post(ToolType.BELLOWS, CLIENT, pos, gun, null);
		ToolUseEvents.post(ToolType.BELLOWS, LEVEL, null, gun, null);
		assertEquals(1, OTHER_MOD.heard.size());
		ToolUseEvents.post(ToolType.BELLOWS, LEVEL, pos, null, null);
		assertSame(ItemStack.f_41583_, OTHER_MOD.heard.get(1).toolStack());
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
			// A snapshot in the order the server sends it: the timings, then tree felling.
			SyncedServerConfig.apply(IntStream.range(30, 44).map(v -> v == 43 ? 0 : v).toArray());
			assertEquals(IntStream.range(30, 43).boxed().toList(), getters.stream().map(IntSupplier::getAsInt).toList());
			assertFalse(HandMadeConfig.isTreeFellingEnabled());
		} finally {
			SyncedServerConfig.apply(SyncedServerConfig.capture());
		}
	}

	@Test
	void guardsAnswerAsTheirCommentsSay() {
		ServerPlayer player = player();
		ItemStack empty = ItemStack.f_41583_;
		ItemStack gun = gunWith(500);
		BlockPos pos = new BlockPos(nextX++, 0, 20);
		assertEquals(List.of(), recipesFor(ToolType.HAND_SAW, null));
		assertNull(findRecipeMatchFor(ToolType.HAND_SAW, null, stack("log")));
		assertNull(findRecipeFor(ToolType.HAND_SAW, LEVEL, empty));
		assertNull(recipeIdOf(null, recipe("saw_log")));
		assertNull(findPressingRecipe(LEVEL, empty));
		assertNull(findPointerRecipe(LEVEL, stack("plank"), empty));
		assertNull(findStirringRecipe(null, basin(stack("flour"), stack("sugar"))));
		assertNull(findStirringRecipe(LEVEL, depot(empty).m_58899_()));
		assertNull(toolTypeOf(empty));
		assertEquals(List.of(), toolTypesOf(null));
		assertEquals(List.of(), bellowsMediaTypes(empty));
		assertFalse(isBellowsMedia(null));
		assertEquals(List.of(), bellowsMediaItems(null));
		assertFalse(isBellowsTypeDisabled(null));
		assertFalse(bellowsCanProcess(LEVEL, empty, BLASTING));
		assertTrue(infusionGunContents(null).isEmpty());
		assertTrue(mortarContents(null).stack().m_41619_());
		assertTrue(fluidSourceAt(null, pos).isEmpty());
		assertNull(fluidHandlerAt(LEVEL, null));
		// The shared empty stack is never written to.
		setInfusionGunContents(empty, infusionGunContents(gun));
		setMortarContents(empty, new MortarContents(stack("grain")));
		assertNull(empty.m_41783_());

		// A missing level or position is checked before the side, the entity and tool after it.
		assertEquals(INVALID_TARGET, pressBasin(null, pos, null));
		assertEquals(CLIENT_SIDE, pressBasin(CLIENT, pos, null));
		assertEquals(INVALID_TARGET, pressTransported(LEVEL, null, null));
		assertEquals(CLIENT_SIDE, pressTransported(CLIENT, pos, null));
		assertEquals(INVALID_TARGET, grindMortarOnce(null, player, gun, null, null, null, false));
		assertEquals(CLIENT_SIDE, grindMortarOnce(CLIENT, null, null, null, null, null, true));
		assertEquals(INVALID_TARGET, grindMortarOnce(LEVEL, player, empty, null, null, null, false));
		assertEquals(INVALID_TARGET, injectItems(LEVEL, pos, null, gun, null));
		assertEquals(CLIENT_SIDE, injectItems(CLIENT, pos, player, gun, null));
		assertEquals(INVALID_TARGET, storeFluid(LEVEL, pos, player, empty));
		assertEquals(CLIENT_SIDE, storeFluid(CLIENT, pos, player, gun));
		assertEquals(INVALID_TARGET, applyBellows(LEVEL, pos, null));
		assertEquals(CLIENT_SIDE, applyBellows(CLIENT, pos, BLASTING));
		// extractFluidTick answers nothing: on a client level the tank keeps its fluid.
		BasinBlockEntity tank = new BasinBlockEntity(null, pos, null);
		CLIENT.m_151523_(tank);
		tank.inputTanks[0].fill(new FluidStack(WATER, 300), FluidAction.EXECUTE);
		extractFluidTick(CLIENT, pos, player, gun, 100);
		assertEquals(300, tank.inputTanks[0].getFluidAmount());
		assertEquals(500, stored(gun));
	}
}
