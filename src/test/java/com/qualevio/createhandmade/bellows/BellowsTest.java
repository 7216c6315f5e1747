/*
 * Drives the bellows end to end on the bw test data. The static block registers test items, three
 * catalyst blocks with their items and a custom red fan type, then starts a server on the bellows
 * folder and logs in one player that every test shares. blow() places a depot at a fixed spot,
 * arms the player with a fresh bellows and the media, holds use for 40 ticks and reports what the
 * depot holds. Override rules go into Config only inside withOverrides, which always clears them
 * afterwards, so each test starts from the data and Create's defaults. The remaining tests query
 * BellowsMediaRegistry directly for resolution, priority and rule parsing.
 */
package com.qualevio.createhandmade.bellows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.item.BellowsItem;
import com.qualevio.createhandmade.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.Test;

/** The bellows and its media on src/test/resources/bellows (namespace "bw"). */
class BellowsTest {

	private static final MinecraftServer SERVER;
	private static final ServerPlayer PLAYER;
	/** A dye fan type, for the id-suffix rule and the bellows_recipe of a type Create does not ship. */
	private static final FanProcessingType RED = new FanProcessingType() {
		// The type claims no item on its own, so red_stick in the dye bucket test has to come from
		// the bellows recipe data.
		public int getPriority() {
			return 0;
		}

		public boolean canProcess(ItemStack stack, Level level) {
			return false;
		}

		public List<ItemStack> process(ItemStack stack, Level level) {
			return null;
		}
	};

	static {
		// These ids appear in the bellows test data, so they are registered before the server
		// reads it.
		for (String name : List.of("iron_ore", "iron_ingot", "beef", "cooked_beef", "pepper", "stick", "red_stick",
				"red_dye_bucket", "blue_dye_bucket")) {
			Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties()));
		}
		// Catalyst blocks with their items: magma blasts, smoulder smokes, ember does both.
		for (String name : List.of("magma", "smoulder", "ember")) {
			Block block = Registry.m_122965_(BuiltInRegistries.f_256975_, id(name), new Block());
			// Each block is paired with a same-named item, so a held stack of that item can be
			// matched back to its catalyst block.
			Item.f_41373_.put(block, Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties())));
		}
		// Registered as bw:red in Create's fan type registry before the server loads data that
		// names it.
		Registry.m_122965_(CreateBuiltInRegistries.FAN_PROCESSING_TYPE, id("red"), RED);
		SERVER = TestHost.server("bellows");
		PLAYER = ForgeHost.login(SERVER, "Steve");
		// Discovery runs once, on the first look-up, which another test's server may have made.
		BellowsMediaRegistry.autoDiscover();
	}

	private static ResourceLocation id(String path) {
		return new ResourceLocation("bw", path);
	}

	private static Item item(String name) {
		return BuiltInRegistries.f_257033_.m_7745_(id(name));
	}

	private static ItemStack stack(String name) {
		return new ItemStack(item(name));
	}

	/** The player, bellows in the main hand and the media in the other, blows at a depot holding the input. */
	private static Item blow(String media, String input) {
		ServerLevel level = SERVER.m_129783_();
		BlockPos pos = new BlockPos(0, 63, 0);
		level.m_7731_(pos, AllBlocks.DEPOT.getDefaultState(), 3);
		DepotBlockEntity depot = new DepotBlockEntity(null, pos, AllBlocks.DEPOT.getDefaultState());
		level.m_151523_(depot);
		depot.setHeldItem(stack(input));
		// The player stands above the depot's centre, one block over the block at 0, 63, 0.
		PLAYER.m_6034_(0.5, 64, 0.5);
		PLAYER.m_146926_(90); // looking straight down at the depot
		PLAYER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BELLOWS.get()));
		PLAYER.m_21008_(InteractionHand.OFF_HAND, stack(media));
		// Use is started from the main-hand item, then the player ticks its use 40 times before
		// the depot is read.
		PLAYER.m_21205_().m_41720_().m_7203_(level, PLAYER, InteractionHand.MAIN_HAND);
		for (int i = 0; i < 40; i++) PLAYER.tickUsingItem();
		return depot.getHeldItem().m_41720_();
	}

	/**
	 * The rules are always cleared in the finally block, even when an assertion in the body
	 * throws, because Config is shared by every test in the run.
	 */
	private static <T> T withOverrides(List<String> rules, Supplier<T> body) {
		Config.INSTANCE.bellowsTypeOverrides.set(rules);
		try {
			return body.get();
		} finally {
			Config.INSTANCE.bellowsTypeOverrides.set(List.of());
		}
	}

	@Test
	void blastingCatalystBlastsOreOnDepot() {
		// After a successful blast the main-hand bellows reads 1; after a blow with a stick it
		// reads 0.
		assertEquals(item("iron_ingot"), blow("magma", "iron_ore"));
		assertEquals(1, PLAYER.m_21205_().m_41773_());
	}

	@Test
	void smokingCatalystSmokesMeat() {
		assertEquals(item("cooked_beef"), blow("smoulder", "beef"));
	}

	@Test
	void mediaFileAddsItemToType() {
		// Pepper is no catalyst block; a media data file adds it to blasting.
		assertEquals(item("iron_ingot"), blow("pepper", "iron_ore"));
	}

	@Test
	void overridePinsItemToType() {
		// The override moves magma from blasting to smoking, so beef cooks instead.
		assertEquals(item("cooked_beef"), withOverrides(List.of("bw:magma=create:smoking"), () -> blow("magma", "beef")));
	}

	@Test
	void noneRuleTakesTypeAway() {
		assertEquals(AllFanProcessingTypes.BLASTING, BellowsMediaRegistry.resolve(stack("magma")));
		// The rule counts from the first look-up after the change, and no longer once it is gone.
		assertNull(withOverrides(List.of("create:blasting=none"), () -> BellowsMediaRegistry.resolve(stack("magma"))));
		assertTrue(BellowsMediaRegistry.isMedia(stack("magma")));
		assertFalse(withOverrides(List.of("create:blasting=none"), () -> BellowsMediaRegistry.isMedia(stack("magma"))));
		// Outside withOverrides magma resolves and is media again, and blasting is not disabled.
		assertFalse(BellowsMediaRegistry.isTypeDisabled(new ResourceLocation("create", "blasting")));
		assertEquals(item("iron_ore"), withOverrides(List.of("create:blasting=none"), () -> blow("magma", "iron_ore")));
	}

	@Test
	void noMediaNoProcessing() {
		assertEquals(item("iron_ore"), blow("stick", "iron_ore"));
		assertEquals(0, PLAYER.m_21205_().m_41773_());
	}

	@Test
	void dyeBucketBlowsBellowsRecipeOfItsType() {
		// Only the red bucket is media, resolving to bw:red alone; no blue fan type is registered.
		assertEquals(List.of(id("red")), BellowsMediaRegistry.resolveAll(stack("red_dye_bucket")));
		assertFalse(BellowsMediaRegistry.isMedia(stack("blue_dye_bucket")));
		assertEquals(item("red_stick"), blow("red_dye_bucket", "stick"));
	}

	@Test
	void basinInputGoesToOutputSlots() {
		ServerLevel level = SERVER.m_129783_();
		BlockPos pos = new BlockPos(5, 63, 5);
		level.m_7731_(pos, AllBlocks.BASIN.getDefaultState(), 3);
		BasinBlockEntity basin = new BasinBlockEntity(null, pos, AllBlocks.BASIN.getDefaultState());
		level.m_151523_(basin);
		basin.inputInventory.setStackInSlot(0, new ItemStack(item("iron_ore"), 2));
		// With false the call changes the basin: one of the two ores becomes an ingot in the
		// output, and smoking then finds no recipe for ore.
		assertEquals(HandMadeResult.SUCCESS, BellowsItem.applyToTarget(level, pos, AllFanProcessingTypes.BLASTING, false));
		assertEquals(1, basin.inputInventory.getStackInSlot(0).m_41613_());
		assertEquals(item("iron_ingot"), basin.outputInventory.getStackInSlot(0).m_41720_());
		assertEquals(HandMadeResult.NO_RECIPE, BellowsItem.applyToTarget(level, pos, AllFanProcessingTypes.SMOKING, false));
	}

	@Test
	void priorityPicksDataThenConfigThenCreate() {
		// Ember is media for both types, and the data file's priority for its blasting outranks a
		// config priority, which in turn outranks Create's.
		ItemStack ember = stack("ember");
		// Create's smoking (200) beats the blasting priority of the data file (150).
		assertEquals(AllFanProcessingTypes.SMOKING, BellowsMediaRegistry.resolve(ember));
		// Lowering smoking to 100 lets blasting's 150 from the data win.
		assertEquals(AllFanProcessingTypes.BLASTING,
				withOverrides(List.of("create:smoking=100"), () -> BellowsMediaRegistry.resolve(ember)));
		// A config priority of 300 for blasting yields to the data file's 150, which still loses
		// to smoking's 200.
		assertEquals(AllFanProcessingTypes.SMOKING,
				withOverrides(List.of("create:blasting=300"), () -> BellowsMediaRegistry.resolve(ember)));
	}

	@Test
	void blazeBurnerIsMediaOnlyForSmoking() {
		// The blaze burner resolves to smoking alone and appears in smoking's media list but not
		// in blasting's.
		ItemStack burner = new ItemStack(AllBlocks.BLAZE_BURNER.get().m_5456_());
		assertEquals(List.of(new ResourceLocation("create", "smoking")), BellowsMediaRegistry.resolveAll(burner));
		assertFalse(BellowsMediaRegistry.getMediaFor(AllFanProcessingTypes.BLASTING).stream().anyMatch(s -> s.m_41720_() == burner.m_41720_()));
		assertTrue(BellowsMediaRegistry.getMediaFor(AllFanProcessingTypes.SMOKING).stream().anyMatch(s -> s.m_41720_() == burner.m_41720_()));
	}

	@Test
	void overrideRulesParse() {
		// Malformed rules sit beside valid ones and must not break parsing.
		withOverrides(List.of("bw:magma=create:smoking", "bw:magma=create:haunting", "bw:smoulder=NONE", "a:b", "=x",
				"bw:stick=othermod:fan", "create:haunting=abc", "create:splashing=7"), () -> {
			// Magma has two rules and resolves to smoking, the first of them.
			assertEquals(new ResourceLocation("create", "smoking"), BellowsMediaRegistry.overrideFor(item("magma")).typeId());
			// NONE in upper case still disables smoulder, so it resolves to nothing below.
			assertTrue(BellowsMediaRegistry.overrideFor(item("smoulder")).disabled());
			// The rule naming a fan type that is not registered leaves stick with no override.
			assertNull(BellowsMediaRegistry.overrideFor(item("stick")));
			// A priority that is not a number gives no override, while 7 is read as 7.
			assertNull(BellowsMediaRegistry.typePriorityOverride(new ResourceLocation("create", "haunting")));
			assertEquals(7, BellowsMediaRegistry.typePriorityOverride(new ResourceLocation("create", "splashing")));
			assertNull(BellowsMediaRegistry.resolve(stack("smoulder")));
			return null;
		});
	}
}
