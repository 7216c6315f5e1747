/*
 * Checks that the guide book is handed out only while Patchouli is marked loaded: once at first
 * login, not again when the player entity is cloned, and again on the chm book command. It also
 * checks that chm config opens the config screen on that player's client. books() adds up guide
 * book stacks in the player's inventory list by registry id, and the Patchouli flag is cleared
 * after every test.
 */
package com.qualevio.createhandmade.guidebook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.client.config.HandMadeConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GuideBookGiverTest {

	private static final ResourceLocation GUIDE_BOOK = new ResourceLocation("patchouli", "guide_book");

	@AfterEach
	void unloadPatchouli() {
		ModList.get().setLoaded("patchouli", false);
	}

	/**
	 * Empty stacks are skipped; the counts of all matching stacks are added together.
	 */
	private static long books(ServerPlayer player) {
		return player.m_150109_().f_35974_.stream()
				.filter(s -> !s.m_41619_() && BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).equals(GUIDE_BOOK))
				.mapToInt(ItemStack::m_41613_).sum();
	}

	@Test
	void withPatchouliANewPlayerGetsTheBookOnceAndTheCommandGivesItAgain() throws Exception {
		ModList.get().setLoaded("patchouli", true);
		// Registered only when the id is absent, because the item registry is shared with other
		// tests.
		if (!BuiltInRegistries.f_257033_.m_7804_(GUIDE_BOOK)) {
			Registry.m_122965_(BuiltInRegistries.f_257033_, GUIDE_BOOK, new Item(new Item.Properties()));
		}
		MinecraftServer server = TestHost.server();
		ServerPlayer player = ForgeHost.login(server, "Reader");
		assertEquals(1, books(player));
		// The book in the first slot carries a tag naming the mod's handbook.
		assertEquals("create_hand_made:handbook", player.m_150109_().f_35974_.get(0).m_41783_().m_128461_("patchouli:book"));

		// Back from the End: a new entity that holds only the PlayerPersisted data Forge copies over.
		ServerPlayer back = new ServerPlayer(server, server.m_129783_(), player.m_36316_());
		// Copies only the persisted tag onto the new entity, as a return from the End would carry
		// it.
		back.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG,
				player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_6426_());
		// The false flag marks the clone as not caused by death.
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(back, player, false));
		// The copied persisted data records that the book was given, so the clone receives none.
		assertEquals(0, books(back));

		// The command ignores that record and gives a second book.
		ForgeHost.runCommand(player, "chm book");
		assertEquals(2, books(player));
	}

	@Test
	void withoutPatchouliNothingIsGiven() throws Exception {
		ServerPlayer player = ForgeHost.login(TestHost.server(), "NoBook");
		assertEquals(0, books(player));
		// With Patchouli absent, tryGive reports that nothing was given.
		assertFalse(GuideBookGiver.tryGive(player, true));
	}

	@Test
	void configCommandOpensTheScreenOnThatClient() throws Exception {
		ServerPlayer player = ForgeHost.login(TestHost.server(), "Admin");
		ForgeHost.runCommand(player, "chm config");
		assertInstanceOf(HandMadeConfigScreen.class, Minecraft.m_91087_().f_91080_);
		// Clears the screen so later tests do not start with it open.
		Minecraft.m_91087_().m_91152_(null);
	}
}
