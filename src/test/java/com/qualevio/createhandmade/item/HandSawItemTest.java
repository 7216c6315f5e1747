/*
 * Uses the hand saw as a player on a server built from the sawpress resources. The tests cover
 * sawing an off-hand log or stone, failing on an empty or unknown input, batch cutting limited by
 * the off-hand count, and tree felling switched by the config. The static block registers the sp
 * items and blocks, builds the shared server and adds a listener that appends each
 * HandMadeToolUsedEvent's tool to EVENTS. Each test takes a fresh player from player(), and saw()
 * starts a use and then ticks it 60 times.
 */
package com.qualevio.createhandmade.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.api.HandMadeToolUsedEvent;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.recipe.ToolType;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;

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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.Test;

/** The hand saw on src/test/resources/sawpress (namespace "sp"), whose items and server the press test shares. */
class HandSawItemTest {

	/**
	 * Package-private so the press test can use the same server and items.
	 */
	static final MinecraftServer SERVER;
	/**
	 * The listener fills this across all tests, so a test that checks it clears it first.
	 */
	private static final List<ToolType> EVENTS = new ArrayList<>();

	static {
		for (String name : List.of("plank", "slab", "pebble", "ingot", "plate", "bar", "scrap", "block")) {
			Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties()));
		}
		for (String name : List.of("log", "stone")) {
			// log and stone are blocks, each with a same-named item; felling places the block and
			// drops the item.
			Block block = Registry.m_122965_(BuiltInRegistries.f_256975_, id(name), new Block());
			Item.f_41373_.put(block, Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties())));
		}
		SERVER = TestHost.server("sawpress");
		// Registered once for the class; its order among other listeners does not matter here.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, HandMadeToolUsedEvent.class,
				e -> EVENTS.add(e.tool()));
	}

	private static ResourceLocation id(String path) {
		return new ResourceLocation("sp", path);
	}

	static Item item(String name) {
		return BuiltInRegistries.f_257033_.m_7745_(id(name));
	}

	/** A new player with the saw in the main hand and the input in the off hand. */
	private static ServerPlayer player(ItemStack saw, ItemStack input) {
		ServerPlayer player = ForgeHost.login(SERVER, "Steve");
		player.m_21008_(InteractionHand.MAIN_HAND, saw);
		player.m_21008_(InteractionHand.OFF_HAND, input);
		return player;
	}

	/** Starts the saw and holds it to the end of the use; the answer of the start. */
	private static InteractionResult saw(ServerPlayer player) {
		ServerLevel level = SERVER.m_129783_();
		// The start's answer is taken before any tick, so the return value reports whether the use
		// began, not the cut.
		InteractionResult result = player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND).m_19089_();
		for (int i = 0; i < 60; i++) player.tickUsingItem();
		return result;
	}

	private static int count(ServerPlayer player, String name) {
		// Adds up every inventory stack of the named item.
		return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item(name)).mapToInt(ItemStack::m_41613_).sum();
	}

	@Test
	void sawsLogIntoPlanksAndStoneIntoSlabs() {
		EVENTS.clear();
		ServerPlayer player = player(new ItemStack(ModItems.HAND_SAW.get()), new ItemStack(item("log"), 3));
		// One log gives four planks, takes one log from the off hand and costs the saw one point
		// of durability.
		assertEquals(InteractionResult.CONSUME, saw(player));
		assertEquals(4, count(player, "plank"));
		assertEquals(2, player.m_21206_().m_41613_());
		assertEquals(1, player.m_21205_().m_41773_());

		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(item("stone")));
		assertEquals(InteractionResult.CONSUME, saw(player));
		// One stone gives two slabs and empties the off hand.
		assertEquals(2, count(player, "slab"));
		assertTrue(player.m_21206_().m_41619_());
		// One event for each cut, in order, with the stonecutting tool type for the stone.
		assertEquals(List.of(ToolType.HAND_SAW, ToolType.HAND_SAW_STONECUTTING), EVENTS);
	}

	@Test
	void emptyOffHandOrItemWithoutRecipeFails() {
		ServerPlayer player = player(new ItemStack(ModItems.HAND_SAW.get()), ItemStack.f_41583_);
		assertEquals(InteractionResult.FAIL, saw(player));
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(item("pebble"), 5));
		// A pebble has no saw recipe: nothing is taken and the saw is not worn.
		assertEquals(InteractionResult.FAIL, saw(player));
		assertEquals(5, player.m_21206_().m_41613_());
		assertEquals(0, player.m_21205_().m_41773_());
	}

	@Test
	void batchIsClampedToTheOffHand() {
		ItemStack saw = new ItemStack(ModItems.HAND_SAW.get());
		saw.m_41663_(ModRegistries.Enchantments.BATCH_CRAFTING.get(), 2);
		ServerPlayer player = player(saw, new ItemStack(item("log"), 3));
		saw(player);
		// Level 2 asks for 4 logs; the hand holds 3, all cut for one point of durability.
		assertEquals(12, count(player, "plank"));
		assertTrue(player.m_21206_().m_41619_());
		assertEquals(1, saw.m_41773_());
	}

	@Test
	void treeFellingFollowsTheConfig() {
		ServerLevel level = SERVER.m_129783_();
		Block log = BuiltInRegistries.f_256975_.m_7745_(id("log"));
		// A trunk of three logs, a stone, and a log above the stone that is not joined to the trunk.
		for (int y = 0; y < 5; y++) {
			// Blocks at y 0 to 4, with stone at y 3.
			level.m_46597_(new BlockPos(10, y, 0), (y == 3 ? BuiltInRegistries.f_256975_.m_7745_(id("stone")) : log).m_49966_());
		}
		ServerPlayer player = player(new ItemStack(ModItems.HAND_SAW.get()), ItemStack.f_41583_);
		UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND,
				new BlockHitResult(new Vec3(10.5, 1, 0.5), Direction.UP, new BlockPos(10, 0, 0), false));
		try {
			felling(false);
			// With felling off, the saw passes and the log stays.
			assertEquals(InteractionResult.PASS, ModItems.HAND_SAW.get().m_6225_(context));
			assertEquals(log, level.m_8055_(new BlockPos(10, 0, 0)).m_60734_());

			felling(true);
			// Entities are counted first so the drops can be picked out afterwards.
			int before = level.entities.size();
			assertEquals(InteractionResult.SUCCESS, ModItems.HAND_SAW.get().m_6225_(context));
			for (int y = 0; y < 3; y++) assertTrue(level.m_8055_(new BlockPos(10, y, 0)).m_60795_());
			// The stone at y 3 stops the search, so the log at y 4 stays.
			assertEquals(log, level.m_8055_(new BlockPos(10, 4, 0)).m_60734_());
			// Every entity added since the count is taken as a dropped ItemEntity.
			List<ItemStack> drops = level.entities.subList(before, level.entities.size()).stream()
					.map(e -> ((ItemEntity) e).m_32055_()).toList();
			assertEquals(3, drops.size());
			assertTrue(drops.stream().allMatch(s -> s.m_41720_() == item("log")));
			assertEquals(1, player.m_21205_().m_41773_());
		} finally {
			// Always restores felling to on, whether or not an assertion failed.
			felling(true);
		}
	}

	private static void felling(boolean on) {
		Config.INSTANCE.enableTreeFelling.set(on);
		// A snapshot synced at login would hide the change.
		if (SyncedServerConfig.isSynced()) SyncedServerConfig.apply(SyncedServerConfig.capture());
	}
}
