/*
 * Uses the infusion gun and the pointer on blocks in a server built from the gunpointer resources.
 * It covers drawing water from a source or a tank, filling a bottle on a depot, storing into a
 * tank, applying the off-hand item onto a depot item, and the result code of each failing case.
 * Static fields register the water fluid and the items the recipes name; start() sets a server
 * level and player before each test. The helpers place a depot, a Tank or a water source at x on
 * the row y 0, z 0, and use() aims the player straight down at x and uses the main hand.
 */
package com.qualevio.createhandmade.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.item.contents.InfusionGunContents;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The infusion gun and the pointer used by a player, on the recipes of src/test/resources/gunpointer. */
class InfusionGunAndPointerTest {

	/**
	 * Registered as the class loads, before any server is built, so the recipes can name it.
	 */
	private static final Fluid WATER = Registry.m_122965_(BuiltInRegistries.f_257020_,
			new ResourceLocation("gunpointer", "water"), new Fluid() {
			});
	/**
	 * item() registers as well as creates, so each name is registered exactly once, here.
	 */
	private static final Item BOTTLE = item("bottle"), WATER_BOTTLE = item("water_bottle"), PLANK = item("plank"),
			NAIL = item("nail"), NAILED_PLANK = item("nailed_plank"), CLOTH = item("cloth"),
			POLISHED_PLANK = item("polished_plank");
	/**
	 * Registered with m_41503_(8) instead of plain properties; the durability test shows this
	 * chisel wearing.
	 */
	private static final Item CHISEL = Registry.m_122965_(BuiltInRegistries.f_257033_,
			new ResourceLocation("gunpointer", "chisel"), new Item(new Item.Properties().m_41503_(8)));

	private ServerLevel level;
	private ServerPlayer player;

	private static Item item(String id) {
		return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("gunpointer", id),
				new Item(new Item.Properties()));
	}

	/** A tank: a block entity that offers a FluidTank through the fluid capability. */
	private static final class Tank extends BlockEntity {
		/**
		 * Holds up to 1000 mB.
		 */
		final FluidTank tank = new FluidTank(1000);

		Tank(BlockPos pos) {
			// Built with null for the type and state; only the position is used here.
			super(null, pos, null);
		}

		@Override
		public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
			// Only the fluid handler capability is answered here; any other request falls to the
			// base class.
			return cap == ForgeCapabilities.FLUID_HANDLER ? LazyOptional.of(() -> tank).cast() : super.getCapability(cap, side);
		}
	}

	@BeforeEach
	void start() {
		// Runs before each test, so level and player are set again every time.
		MinecraftServer server = TestHost.server("gunpointer");
		level = server.m_129783_();
		player = ForgeHost.login(server, "Gunner");
	}

	/**
	 * Tests keep things apart by x, mostly spaced two blocks apart.
	 */
	private static BlockPos at(int x) {
		return new BlockPos(x, 0, 0);
	}

	private DepotBlockEntity depot(int x, ItemStack held) {
		DepotBlockEntity depot = new DepotBlockEntity(null, at(x), null);
		// Added to the level before the item is set, so the gun and pointer find it at that
		// position.
		level.m_151523_(depot);
		depot.setHeldItem(held);
		return depot;
	}

	private Tank tank(int x, int stored) {
		Tank tank = new Tank(at(x));
		level.m_151523_(tank);
		// A stored amount of 0 leaves the tank empty.
		tank.tank.fill(new FluidStack(WATER, stored), FluidTank.FluidAction.EXECUTE);
		return tank;
	}

	private void waterSource(int x) {
		// A plain block whose state comes from the water fluid counts as a source.
		level.m_46597_(at(x), new BlockState(new Block(), WATER.m_76145_()));
	}

	private static ItemStack gunWith(int amount) {
		ItemStack gun = new ItemStack(ModItems.INFUSION_GUN.get());
		// Sets the contents directly, skipping any draw.
		InfusionGunItem.setContents(gun, new InfusionGunContents(new FluidStack(WATER, amount)));
		return gun;
	}

	private static int stored(ItemStack gun) {
		return InfusionGunItem.getContents(gun).fluid().getAmount();
	}

	/** The player stands above x and looks straight down at the block there, then uses the main hand. */
	private InteractionResult use(int x) {
		// Pitch 90 looks straight down at the block under the player.
		player.m_6034_(x + .5, 1, .5);
		player.m_146926_(90);
		return player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND).m_19089_();
	}

	@Test
	void playerDrawsWaterFillsABottleAndStoresTheRest() {
		waterSource(0);
		DepotBlockEntity depot = depot(2, new ItemStack(BOTTLE));
		Tank tank = tank(4, 0);
		ItemStack gun = new ItemStack(ModItems.INFUSION_GUN.get());
		player.m_21008_(InteractionHand.MAIN_HAND, gun);

		assertEquals(InteractionResult.SUCCESS, use(0));
		// The source block is taken whole: 1000 mB.
		assertEquals(1000, stored(gun));
		assertTrue(level.m_8055_(at(0)).m_60795_());
		assertEquals(InteractionResult.SUCCESS, use(2));
		assertEquals(WATER_BOTTLE, depot.getHeldItem().m_41720_());
		// Filling one bottle uses 250 mB: 1000 − 250 = 750.
		assertEquals(750, stored(gun));
		assertEquals(InteractionResult.SUCCESS, use(4));
		assertEquals(750, tank.tank.getFluidAmount());
		// All 750 mB fit in the empty 1000 mB tank, which leaves the gun empty.
		assertTrue(InfusionGunItem.getContents(gun).isEmpty());
		// Three successful uses, one point of wear each.
		assertEquals(3, gun.m_41773_());
	}

	@Test
	void playerAppliesTheHeldItemOntoTheDepotItem() {
		DepotBlockEntity depot = depot(6, new ItemStack(PLANK));
		ItemStack pointer = new ItemStack(ModItems.POINTER.get());
		player.m_21008_(InteractionHand.MAIN_HAND, pointer);
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(NAIL, 3));

		assertEquals(InteractionResult.SUCCESS, use(6));
		assertEquals(NAILED_PLANK, depot.getHeldItem().m_41720_());
		// One nail is used and the pointer wears by one.
		assertEquals(2, player.m_21206_().m_41613_());
		assertEquals(1, pointer.m_41773_());
	}

	@Test
	void emptyGunFullTankAndItemWithoutRecipeAnswerTheirCodes() {
		ItemStack gun = new ItemStack(ModItems.INFUSION_GUN.get());
		depot(2, new ItemStack(BOTTLE));
		// An empty gun cannot fill the bottle.
		assertEquals(HandMadeResult.NO_FLUID, InfusionGunItem.tryInjectItems(level, at(2), player, gun, null, false));

		gun = gunWith(500);
		tank(4, 1000);
		// A full tank takes nothing.
		assertEquals(HandMadeResult.NO_SPACE, InfusionGunItem.tryStoreFluid(level, at(4), player, gun, false));
		depot(6, new ItemStack(PLANK));
		assertEquals(HandMadeResult.NO_RECIPE, InfusionGunItem.tryInjectItems(level, at(6), player, gun, null, false));
		// x 8 holds neither a block entity nor fluid.
		assertEquals(HandMadeResult.NO_HANDLER, InfusionGunItem.tryStoreFluid(level, at(8), player, gun, false));
		// A source block is taken whole, so a gun without room for 1000 mB leaves it.
		waterSource(0);
		// 500 stored leaves room for only 500, less than the 1000 a source block needs.
		assertEquals(HandMadeResult.NO_SPACE, InfusionGunItem.tryExtractTick(level, at(0), player, gun, 1000));
		assertEquals(500, stored(gun));
		// A failed draw neither changes the contents nor wears the gun.
		assertEquals(0, gun.m_41773_());
	}

	@Test
	void aTankGivesUpToTheRateAndSimulationChangesNothing() {
		Tank tank = tank(4, 1000);
		ItemStack gun = gunWith(800);
		// The rate caps the draw: 800 + 150 = 950.
		assertEquals(HandMadeResult.SUCCESS, InfusionGunItem.tryExtractTick(level, at(4), player, gun, 150));
		assertEquals(950, stored(gun));
		// Only 50 mB of room is left, so this tick draws 50 and the tank falls to 1000 − 200 =
		// 800.
		assertEquals(HandMadeResult.SUCCESS, InfusionGunItem.tryExtractTick(level, at(4), player, gun, 150));
		assertEquals(1000, stored(gun));
		assertEquals(800, tank.tank.getFluidAmount());
		// A full gun draws nothing.
		assertEquals(HandMadeResult.NO_SPACE, InfusionGunItem.tryExtractTick(level, at(4), player, gun, 150));

		tank.tank.drain(500, FluidTank.FluidAction.EXECUTE);
		// Simulation reports success but moves no fluid: the tank stays at 300 and the gun at
		// 1000.
		assertEquals(HandMadeResult.SUCCESS, InfusionGunItem.tryStoreFluid(level, at(4), player, gun, true));
		assertEquals(300, tank.tank.getFluidAmount());
		assertEquals(1000, stored(gun));
	}

	@Test
	void aBatchFillsAsManyItemsAsTheStoredFluidAllows() {
		ItemStack gun = gunWith(500);
		gun.m_41663_(ModRegistries.Enchantments.BATCH_CRAFTING.get(), 2);
		DepotBlockEntity depot = depot(2, new ItemStack(BOTTLE, 4));

		// At 250 mB a bottle, 500 mB fills two of the four bottles and uses all the fluid.
		assertEquals(HandMadeResult.SUCCESS, InfusionGunItem.tryInjectItems(level, at(2), player, gun, null, false));
		assertEquals(BOTTLE, depot.getHeldItem().m_41720_());
		// The two unfilled bottles stay on the depot.
		assertEquals(2, depot.getHeldItem().m_41613_());
		assertTrue(InfusionGunItem.getContents(gun).isEmpty());
	}

	@Test
	void aKeptHeldItemStaysAndAnUnknownOneAppliesNothing() {
		DepotBlockEntity depot = depot(6, new ItemStack(PLANK));
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POINTER.get()));
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(BOTTLE));
		// A bottle has no application recipe onto a plank, so the plank stays.
		assertEquals(InteractionResult.FAIL, use(6));
		assertEquals(PLANK, depot.getHeldItem().m_41720_());
		assertNull(PointerItem.findRecipe(level, new ItemStack(PLANK), new ItemStack(BOTTLE)));
		assertFalse(PointerItem.isApplicationRecipe(null));

		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(CLOTH));
		assertEquals(InteractionResult.SUCCESS, use(6));
		assertEquals(POLISHED_PLANK, depot.getHeldItem().m_41720_());
		// The cloth is kept, so the off-hand count stays at 1.
		assertEquals(1, player.m_21206_().m_41613_());
	}

	@Test
	void aHeldItemWithDurabilityIsWornOncePerItemAndGivenBack() {
		// chisel_plank.json: Create deploying that does not keep the chisel.
		DepotBlockEntity depot = depot(12, new ItemStack(NAILED_PLANK, 2));
		ItemStack pointer = new ItemStack(ModItems.POINTER.get());
		// Level 1 lets both planks on the depot be done in one use.
		pointer.m_41663_(ModRegistries.Enchantments.BATCH_CRAFTING.get(), 1);
		player.m_21008_(InteractionHand.MAIN_HAND, pointer);
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(CHISEL));
		assertEquals(InteractionResult.SUCCESS, use(12));
		assertEquals(POLISHED_PLANK, depot.getHeldItem().m_41720_());
		assertEquals(2, depot.getHeldItem().m_41613_());
		assertEquals(CHISEL, player.m_21206_().m_41720_());
		// The chisel wears once per plank, 2 in all, and comes back to the off hand.
		assertEquals(2, player.m_21206_().m_41773_());
	}

	@Test
	void theGunAndThePointerAdvanceACreateAssembly() {
		// seal_plank.json: a Create sequenced assembly of a gun step, then a pointer step.
		DepotBlockEntity depot = depot(10, new ItemStack(NAILED_PLANK));
		// The gun step needs 250 mB.
		assertEquals(HandMadeResult.SUCCESS, InfusionGunItem.tryInjectItems(level, at(10), player, gunWith(250), null, false));
		assertEquals(POLISHED_PLANK, depot.getHeldItem().m_41720_());
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POINTER.get()));
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(CLOTH));
		assertEquals(InteractionResult.SUCCESS, use(10));
		// The pointer step with cloth completes the assembly.
		assertEquals(WATER_BOTTLE, depot.getHeldItem().m_41720_());
	}

	@Test
	void theSlotBarFollowsTheStoredAmount() {
		// The decorator the mod registered for the gun's slot.
		IItemDecorator decorator = ForgeHost.ITEM_DECORATORS.get(ModItems.INFUSION_GUN.get()).get(0);
		GuiGraphics graphics = new GuiGraphics();
		// An empty gun draws no bar and reports false.
		assertFalse(decorator.render(graphics, new Font(), new ItemStack(ModItems.INFUSION_GUN.get()), 0, 0));
		assertTrue(decorator.render(graphics, new Font(), gunWith(250), 0, 0));
		assertTrue(decorator.render(graphics, new Font(), gunWith(1000), 0, 0));
		// Each bar is the track from x 2 to 14, then the fill over it: 250 mB reach x 5, 1000 mB x 14.
		assertEquals(4, graphics.calls.size());
		// The fill's end is at x 2 + 12 × 250 / 1000 = 5; a full gun reaches 14.
		assertEquals(5, graphics.calls.get(1).args().get(2));
		assertEquals(14, graphics.calls.get(3).args().get(2));
	}
}
