/*
 * Checks the press hammer on depots and basins, using the server and items of HandSawItemTest,
 * which load the sawpress data under namespace "sp". Reading HandSawItemTest.SERVER makes the JVM
 * run that class's static setup before this class uses the server. Some tests strike with a player
 * who holds the hammer for a given number of ticks and then releases; others call
 * CreateHandMadeApi directly to check the result codes, batch clamping, filtering and Create's
 * shaped-square option. Depots sit at z=5 and basins at z=6, and both take their x from a single
 * counter, so no two block entities share a position.
 */
package com.qualevio.createhandmade.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.api.CreateHandMadeApi;
import com.qualevio.createhandmade.api.HandMadeResult;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.Test;

/** The press hammer on src/test/resources/sawpress (namespace "sp"). */
class PressHammerItemTest {

	private static final MinecraftServer SERVER = HandSawItemTest.SERVER;
	/**
	 * Shared by depot and basin, so each new block entity gets the next unused x.
	 */
	private static int nextX;

	private static ItemStack stack(String name, int count) {
		// Delegates to HandSawItemTest.item, so the names here are the "sp" items registered
		// there.
		return new ItemStack(HandSawItemTest.item(name), count);
	}

	private static ServerLevel level() {
		return SERVER.m_129783_();
	}

	/** A new depot holding the stack, each at its own position. */
	private static DepotBlockEntity depot(ItemStack held) {
		// Built with a null type argument at (nextX, 0, 5), added to the level, and then given the
		// held stack.
		DepotBlockEntity depot = new DepotBlockEntity(null, new BlockPos(nextX++, 0, 5), AllBlocks.DEPOT.getDefaultState());
		level().m_151523_(depot);
		depot.setHeldItem(held);
		return depot;
	}

	private static BasinBlockEntity basin(ItemStack input) {
		BasinBlockEntity basin = new BasinBlockEntity(null, new BlockPos(nextX++, 0, 6), AllBlocks.BASIN.getDefaultState());
		level().m_151523_(basin);
		// Only slot 0 is filled, so each basin test starts from a single stack.
		basin.inputInventory.setStackInSlot(0, input);
		return basin;
	}

	/** A player uses the hammer on pos, holds it for the ticks given, then releases. */
	private static ItemStack strike(BlockPos pos, int ticks) {
		// A fresh login and a new hammer for each strike, so the returned stack shows the effect
		// of this strike alone.
		ServerPlayer player = ForgeHost.login(SERVER, "Steve");
		ItemStack hammer = new ItemStack(ModItems.PRESS_HAMMER.get());
		player.m_21008_(InteractionHand.MAIN_HAND, hammer);
		// Uses the hammer on the top face of the block at pos, which starts the charge.
		hammer.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
				new BlockHitResult(new Vec3(pos.m_123341_(), 1, pos.m_123343_()), Direction.UP, pos, false)));
		// Ticks exactly the number given, without checking whether the use is still running,
		// because the timing of the release is what decides whether the strike lands.
		for (int i = 0; i < ticks; i++) player.tickUsingItem();
		player.m_21253_();
		return hammer;
	}

	@Test
	void pressesIngotOnDepotIntoPlate() {
		DepotBlockEntity depot = depot(stack("ingot", 1));
		// Holding for exactly pressHammerCharge ticks falls inside the window, so the strike
		// lands.
		ItemStack hammer = strike(depot.m_58899_(), SyncedServerConfig.pressHammerCharge());
		assertEquals(stack("plate", 1).m_41720_(), depot.getHeldItem().m_41720_());
		// One strike adds 1 to the hammer's m_41773_ value.
		assertEquals(1, hammer.m_41773_());
	}

	@Test
	void pressesBasinContentsByBasinRecipe() {
		// Two ingots in a basin are pressed by the basin recipe into one block, which empties the
		// input slot.
		BasinBlockEntity basin = basin(stack("ingot", 2));
		ItemStack hammer = strike(basin.m_58899_(), SyncedServerConfig.pressHammerCharge());
		assertTrue(basin.inputInventory.getStackInSlot(0).m_41619_());
		assertEquals(stack("block", 1).m_41720_(), basin.outputInventory.getStackInSlot(0).m_41720_());
		assertEquals(1, hammer.m_41773_());
	}

	@Test
	void eachFailureGivesItsCode() {
		FilterItemStack pebbles = FilterItemStack.of(stack("pebble", 1));
		// An empty depot gives NO_INPUT; a pebble, which has no pressing recipe, gives NO_RECIPE.
		assertEquals(HandMadeResult.NO_INPUT, CreateHandMadeApi.pressTransported(level(), depot(ItemStack.f_41583_).m_58899_(), null));
		assertEquals(HandMadeResult.NO_RECIPE, CreateHandMadeApi.pressTransported(level(), depot(stack("pebble", 1)).m_58899_(), null));
		DepotBlockEntity depot = depot(stack("ingot", 1));
		// The ingot has a recipe, but its plate does not pass a pebble filter, so the answer is
		// FILTERED_OUT and the depot still holds its one ingot.
		assertEquals(HandMadeResult.FILTERED_OUT, CreateHandMadeApi.pressTransported(level(), depot.m_58899_(), pebbles));
		assertEquals(1, depot.getHeldItem().m_41613_());
		// No depot is placed at y=9, so nothing at that position can hold items and the answer is
		// NO_HANDLER.
		assertEquals(HandMadeResult.NO_HANDLER, CreateHandMadeApi.pressTransported(level(), new BlockPos(0, 9, 9), null));

		// pressBasin answers with the same codes for an empty basin, a basin with no recipe and a
		// basin whose output is filtered out.
		assertEquals(HandMadeResult.NO_INPUT, CreateHandMadeApi.pressBasin(level(), basin(ItemStack.f_41583_).m_58899_(), null));
		assertEquals(HandMadeResult.NO_RECIPE, CreateHandMadeApi.pressBasin(level(), basin(stack("pebble", 2)).m_58899_(), null));
		BasinBlockEntity basin = basin(stack("ingot", 2));
		assertEquals(HandMadeResult.FILTERED_OUT, CreateHandMadeApi.pressBasin(level(), basin.m_58899_(), pebbles));
		assertEquals(2, basin.inputInventory.getStackInSlot(0).m_41613_());
	}

	@Test
	void shapedSquaresArePressedInABasinWhenCreateAllowsThem() {
		BasinBlockEntity basin = basin(stack("scrap", 4));
		try {
			// Turned off inside the try, so the finally block turns the option back on before the
			// success call below and before any other test runs.
			AllConfigs.server().recipes.allowShapedSquareInPress.set(false);
			// Four scrap make a 2×2 shaped square, which is pressed only while Create's
			// allowShapedSquareInPress option is on.
			assertEquals(HandMadeResult.NO_RECIPE, CreateHandMadeApi.pressBasin(level(), basin.m_58899_(), null));
		} finally {
			AllConfigs.server().recipes.allowShapedSquareInPress.set(true);
		}
		assertEquals(HandMadeResult.SUCCESS, CreateHandMadeApi.pressBasin(level(), basin.m_58899_(), null));
		assertEquals(stack("block", 1).m_41720_(), basin.outputInventory.getStackInSlot(0).m_41720_());
	}

	@Test
	void batchIsClampedToTheStack() {
		DepotBlockEntity depot = depot(stack("ingot", 3));
		// A batch of 2 from 3 ingots presses 2 and leaves 1 ingot as the depot's held stack.
		assertEquals(HandMadeResult.SUCCESS, CreateHandMadeApi.pressTransported(level(), depot.m_58899_(), null, 2, false));
		assertEquals(stack("ingot", 1).m_41720_(), depot.getHeldItem().m_41720_());
		assertEquals(1, depot.getHeldItem().m_41613_());

		depot.setHeldItem(stack("ingot", 3));
		// A batch of 4 is clamped to the 3 ingots held, so all three become plates and the held
		// stack becomes 3 plates.
		assertEquals(HandMadeResult.SUCCESS, CreateHandMadeApi.pressTransported(level(), depot.m_58899_(), null, 4, false));
		assertEquals(stack("plate", 1).m_41720_(), depot.getHeldItem().m_41720_());
		assertEquals(3, depot.getHeldItem().m_41613_());
	}

	@Test
	void onlyAReleaseInsideTheChargeWindowStrikes() {
		int charge = SyncedServerConfig.pressHammerCharge();
		DepotBlockEntity early = depot(stack("ingot", 1));
		// Released one tick before the charge is complete: too early to strike.
		strike(early.m_58899_(), charge - 1);
		DepotBlockEntity late = depot(stack("ingot", 1));
		// Released at charge plus the full window: too late, so the end of the window is not part
		// of it.
		ItemStack hammer = strike(late.m_58899_(), charge + SyncedServerConfig.pressHammerChargeWindow());
		assertEquals(stack("ingot", 1).m_41720_(), early.getHeldItem().m_41720_());
		assertEquals(stack("ingot", 1).m_41720_(), late.getHeldItem().m_41720_());
		// The late strike missed, so its hammer's m_41773_ value stays at 0; both depots still
		// hold their ingot.
		assertEquals(0, hammer.m_41773_());
	}

	@Test
	void onlyResultsThatPassTheFilterReplaceTheInput() {
		DepotBlockEntity depot = depot(stack("bar", 1));
		// The number of entities before pressing, so any dropped item would show up as an
		// increase.
		int entities = level().entities.size();
		FilterItemStack plates = FilterItemStack.of(stack("plate", 1));
		// With the last flag true the call answers SUCCESS but leaves the bar on the depot.
		assertEquals(HandMadeResult.SUCCESS, CreateHandMadeApi.pressTransported(level(), depot.m_58899_(), plates, 1, true));
		assertEquals(stack("bar", 1).m_41720_(), depot.getHeldItem().m_41720_());
		// With the filter applied for real, the plate replaces the bar and nothing else is kept.
		assertEquals(HandMadeResult.SUCCESS, CreateHandMadeApi.pressTransported(level(), depot.m_58899_(), plates));
		assertEquals(stack("plate", 1).m_41720_(), depot.getHeldItem().m_41720_());
		// The scrap was filtered out, not dropped beside the depot.
		assertEquals(entities, level().entities.size());
	}
}
