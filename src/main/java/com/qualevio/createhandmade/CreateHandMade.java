package com.qualevio.createhandmade;

import com.jalbefen.maidfactory.MaidFactory;
import com.qualevio.createhandmade.api.HandMadeConfig;
import com.qualevio.createhandmade.client.config.ConfigScreens;
import com.qualevio.createhandmade.network.ModNetwork;
import com.qualevio.createhandmade.recipe.HandMadeRecipeTypes;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers the items, the enchantment, the recipe types, the server config and
 * the network channel. The {@code @Mod.EventBusSubscriber} classes are picked up by Forge.
 */
@Mod(CreateHandMade.MODID)
public class CreateHandMade {

	public static final String MODID = "create_hand_made";
	public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

	public CreateHandMade() {
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		ModItems.ITEMS.register(modBus);
		ModRegistries.Enchantments.ENCHANTMENTS.register(modBus);
		HandMadeRecipeTypes.register(modBus);
		ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Config.SPEC, MODID + "-server.toml");
		ModNetwork.register();
		// The mod list's config button opens the mod's own screen.
		ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
				() -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> ConfigScreens.create(parent)));
		// The maid integration starts only when the maid mod is loaded.
		if (ModList.get().isLoaded("touhou_little_maid")) {
			MaidFactory.init();
		}
	}

	/** Logs only while the debug config is on. */
	public static void debug(String message, Object... args) {
		if (HandMadeConfig.isDebugLoggingEnabled()) {
			LOGGER.info("[HandMade/debug] " + message, args);
		}
	}
}
