/*
 * Checks how the server's timing settings reach a client as a snapshot that HandMadeConfig reads
 * in place of the local Config. Logging in on a TestHost server sends the snapshot, a
 * ClientPlayerNetworkEvent.LoggingOut drops it, and reloading the config from TestHost.CONFIG_DIR
 * sends it again. The last test drives SyncedServerConfig.capture, apply and reset directly. Every
 * test changes the same global Config and snapshot, so restore puts handSawCutTicks back to 20,
 * saves the config and resets the snapshot after each one.
 */
package com.qualevio.createhandmade.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.api.HandMadeConfig;
import com.qualevio.createhandmade.config.SyncedServerConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigSyncTest {

	@AfterEach
	void restore() {
		Config.INSTANCE.handSawCutTicks.set(20);
		Config.SPEC.save();
		// Without this reset, a snapshot left by one test would shadow the local config in the
		// next.
		SyncedServerConfig.reset();
	}

	@Test
	void loginSendsTheServerTimingsAndLeavingDropsThem() {
		MinecraftServer server = TestHost.server();
		// Starts with no snapshot, so the value 33 set next is what the login captures.
		SyncedServerConfig.reset();
		Config.INSTANCE.handSawCutTicks.set(33);
		ForgeHost.login(server, "Alex");
		// The client keeps the snapshot; a later change of the local config is not what it reads.
		Config.INSTANCE.handSawCutTicks.set(21);
		// The value read is still the 33 sent at login, not the 21 set locally afterwards.
		assertEquals(33, HandMadeConfig.handSawCutTicks());

		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		assertFalse(SyncedServerConfig.isSynced());
		// After logging out there is no snapshot, so the value read falls back to the local 21.
		assertEquals(21, HandMadeConfig.handSawCutTicks());
	}

	@Test
	void aReloadedServerConfigReachesEveryPlayer() {
		MinecraftServer server = TestHost.server();
		ForgeHost.login(server, "Alex");
		ForgeHost.login(server, "Steve");
		Config.INSTANCE.handSawCutTicks.set(44);
		// Saved to disk so that the reload below reads 44 from the file.
		Config.SPEC.save();
		ForgeHost.reloadConfig(TestHost.CONFIG_DIR);
		Config.INSTANCE.handSawCutTicks.set(22);
		// The local value is 22, but 44 is read, so the reload sent a new snapshot after the two
		// logins.
		assertEquals(44, HandMadeConfig.handSawCutTicks());
	}

	@Test
	void snapshotRules() {
		Config.INSTANCE.handSawCutTicks.set(25);
		// An array of length 13 is not accepted, so the state stays unsynced.
		SyncedServerConfig.apply(new int[13]);
		assertFalse(SyncedServerConfig.isSynced());

		// capture returns an array that has an index 13, so it holds at least 14 values.
		int[] values = SyncedServerConfig.capture();
		// Index 1 is the hand saw cut time: setting it to 7 makes handSawCutTicks read 7.
		values[1] = 7;
		// With index 13 set to 2, isTreeFellingEnabled reports true.
		values[13] = 2;
		SyncedServerConfig.apply(values);
		assertTrue(SyncedServerConfig.isSynced());
		assertEquals(7, HandMadeConfig.handSawCutTicks());
		assertTrue(HandMadeConfig.isTreeFellingEnabled());

		SyncedServerConfig.reset();
		// reset drops the snapshot, so the value read is the local 25 again.
		assertEquals(25, HandMadeConfig.handSawCutTicks());
	}
}
