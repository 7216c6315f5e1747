/*
 * Drives the mod's config screen through one shared test server and the client singleton. It
 * checks four things: a slider writes a config value and Done saves the server file and refreshes
 * the synced snapshot; the reset button swaps between defaults and the earlier values; a client
 * without an integrated server gets read-only pages; and extra pages follow when another mod is
 * marked loaded. The helpers find widgets by type or by first tooltip line and press or drag at
 * points inside them. Every test changes global state, so restore() puts the screen, the
 * integrated server, three config values and the snapshot back after each one.
 */
package com.qualevio.createhandmade.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {

	/**
	 * The client singleton is shared by all tests, so a screen or integrated server left on it
	 * would carry into the next test.
	 */
	private static final Minecraft MC = Minecraft.m_91087_();
	private static MinecraftServer server;

	@BeforeAll
	static void start() {
		// Built once for the class; each test logs its own player into this same server.
		server = TestHost.server();
	}

	@AfterEach
	void restore() {
		// Passing null here and clearing the integrated server undoes whatever a test opened or
		// set.
		MC.m_91152_(null);
		MC.singleplayerServer = null;
		Config c = Config.INSTANCE;
		// These are the three entries the tests change; each is set back to its spec default.
		for (ForgeConfigSpec.ConfigValue<?> v : List.of(c.enableTreeFelling, c.handSawWindupTicks, c.handSawCutTicks)) reset(v);
		// Saving writes the defaults back to the server config file that the slider test reads.
		Config.SPEC.save();
		SyncedServerConfig.reset();
	}

	/**
	 * Being generic captures the value's type, so getDefault() can be passed to set(); with
	 * ConfigValue<?> the call would not compile.
	 */
	private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
		value.set(value.getDefault());
	}

	/** Opened from the mod list on a singleplayer client: the slider writes the config, Done saves and syncs. */
	@Test
	void modListScreenSliderChangesConfigAndDoneSavesIt() throws Exception {
		// The login takes a snapshot of the server config, which still holds windup 10 until Done
		// is pressed.
		ForgeHost.login(server, "Host");
		// With an integrated server the client counts as singleplayer, so the pages stay editable,
		// unlike the multiplayer test.
		MC.singleplayerServer = new IntegratedServer(server.m_129894_());
		// Uses the factory registered with the loading context, as the mod list would, with no
		// parent screen.
		MC.m_91152_(ModLoadingContext.get().extensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
				.screenFunction().apply(MC, null));
		HandMadeConfigScreen screen = (HandMadeConfigScreen) MC.f_91080_;
		assertEquals("Hand Saw", screen.currentCategoryTitle().getString());

		// Drags the first slider to the middle of its track; the config then reads 100.
		slide(screen, 0, 0.5);
		assertEquals(100, Config.INSTANCE.handSawWindupTicks.get());
		assertEquals(10, SyncedServerConfig.handSawWindup(), "the client still holds the login snapshot");

		// Done closes the screen, writes windup_ticks = 100 to the file and pushes 100 into the
		// synced snapshot.
		click(screen, button(screen, "gui.done"));
		assertNull(MC.f_91080_);
		assertTrue(Files.readString(TestHost.CONFIG_DIR.resolve("create_hand_made-server.toml")).contains("windup_ticks = 100"));
		assertEquals(100, SyncedServerConfig.handSawWindup());
	}

	@Test
	void resetSetsThePageToDefaultsAndTheSameButtonUndoesIt() {
		Config c = Config.INSTANCE;
		// Non-default values, so that both the reset and the undo show a change.
		c.enableTreeFelling.set(false);
		c.handSawWindupTicks.set(50);
		c.handSawCutTicks.set(30);
		MC.singleplayerServer = new IntegratedServer(server.m_129894_());
		ConfigScreens.open(null);
		HandMadeConfigScreen screen = (HandMadeConfigScreen) MC.f_91080_;

		// After this press the same IconButton carries the tooltip "Undo reset", which is how the
		// next lookup finds it.
		click(screen, button(screen, "Reset this page to defaults"));
		// The defaults are true, 10 and 20.
		assertEquals(List.of(true, 10, 20), List.of(c.enableTreeFelling.get(), c.handSawWindupTicks.get(), c.handSawCutTicks.get()));

		click(screen, button(screen, "Undo reset"));
		assertEquals(List.of(false, 50, 30), List.of(c.enableTreeFelling.get(), c.handSawWindupTicks.get(), c.handSawCutTicks.get()));
	}

	/** /chm config on a client without an integrated server: the server's pages are read-only. */
	@Test
	void chmConfigOpensTheScreenReadOnlyOnAMultiplayerClient() throws Exception {
		// No integrated server is set, so the command opens the screen on a client that is not the
		// host.
		ForgeHost.runCommand(ForgeHost.login(server, "Guest"), "chm config");
		HandMadeConfigScreen screen = (HandMadeConfigScreen) MC.f_91080_;

		// The drag leaves the value at its default of 10.
		slide(screen, 0, 0.5);
		assertEquals(10, Config.INSTANCE.handSawWindupTicks.get());
		assertFalse(button(screen, "Reset this page to defaults").f_93624_);
		// The boolean entry gets no toggle widget on a read-only page, which leaves four widgets.
		assertEquals(4, screen.m_6702_().size(), "Done, reset and two sliders: no toggle for the boolean");
		GuiGraphics graphics = new GuiGraphics();
		// Renders into a recording GuiGraphics so the test can search its call log for the
		// read-only label.
		screen.m_88315_(graphics, 0, 0, 0);
		assertTrue(graphics.calls.stream().anyMatch(c -> c.args().contains("Set by the server: read only")));
	}

	@Test
	void maidPagesFollowTheMainOnesWhenTheMaidModIsLoaded() {
		// The finally block marks the mod unloaded again, so other tests never see the maid pages.
		ModList.get().setLoaded("touhou_little_maid", true);
		try {
			ConfigScreens.open(null);
			HandMadeConfigScreen screen = (HandMadeConfigScreen) MC.f_91080_;
			// Nine presses of key code 267 step from the first page to the first maid page.
			for (int i = 0; i < 9; i++) screen.m_7933_(267, 0, 0);
			assertEquals("Maid: Basics", screen.currentCategoryTitle().getString());
		} finally {
			ModList.get().setLoaded("touhou_little_maid", false);
		}
	}

	/**
	 * Sliders are every widget that is not an IconButton, kept in the screen's widget order, so
	 * index 0 is the first slider on the page.
	 */
	private static List<AbstractWidget> sliders(HandMadeConfigScreen screen) {
		return screen.m_6702_().stream().filter(w -> !(w instanceof IconButton)).toList();
	}

	/** Presses the n-th slider at its start and drags it to a fraction of its track (knob 6 px, track 110 px). */
	private static void slide(HandMadeConfigScreen screen, int n, double fraction) {
		// Presses 4 px inside the slider's top-left corner, then drags by fraction × 110 px; a
		// fraction of 0.5 moves the pointer 55 px.
		AbstractWidget slider = sliders(screen).get(n);
		int x = slider.m_252754_() + 4;
		int y = slider.m_252907_() + 4;
		screen.m_6375_(x, y, 0);
		screen.m_7979_(x + 110 * fraction, y, 0, 110 * fraction, 0);
	}

	/**
	 * Throws if no IconButton has a first tooltip line equal to the text.
	 */
	private static IconButton button(HandMadeConfigScreen screen, String tooltip) {
		return screen.m_6702_().stream().filter(w -> w instanceof IconButton b && !b.getToolTip().isEmpty()
				&& b.getToolTip().get(0).getString().equals(tooltip)).map(IconButton.class::cast).findFirst().orElseThrow();
	}

	private static void click(HandMadeConfigScreen screen, AbstractWidget widget) {
		// A press 2 px inside the widget's top-left corner counts as a click.
		screen.m_6375_(widget.m_252754_() + 2, widget.m_252907_() + 2, 0);
	}
}
