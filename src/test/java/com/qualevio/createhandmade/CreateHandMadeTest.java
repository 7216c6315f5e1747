/*
 * Checks that booting the mod through TestHost registers every tool item, the batch crafting
 * enchantment and the server config, and that the config file is written into the temporary config
 * folder.
 */
package com.qualevio.createhandmade;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevio.createhandmade.enchantment.BatchCrafting;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class CreateHandMadeTest {

	@Test
	void startRegistersTheToolsTheEnchantmentAndTheConfig() {
		// Calling server() first runs TestHost's static boot, so the registries and config are in
		// place before any assertion.
		TestHost.server();
		for (String id : List.of("hand_saw", "press_hammer", "mortar", "crusher_mortar", "stirring_staff", "pointer",
				"infusion_gun", "bellows")) {
			assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation(CreateHandMade.MODID, id)), id);
		}
		assertInstanceOf(BatchCrafting.Enchant.class,
				ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(CreateHandMade.MODID, "batch_crafting")));
		assertTrue(Config.SPEC.isLoaded());
		assertTrue(Files.exists(TestHost.CONFIG_DIR.resolve("create_hand_made-server.toml")));
	}
}
