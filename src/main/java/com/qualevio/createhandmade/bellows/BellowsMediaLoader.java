/*
 * Adds a new listener on every AddReloadListenerEvent. When the listener applies, each JSON file
 * found under bellows_media is parsed on its own, failures are logged with their resource id, and
 * all parsed entries reach the registry in a single call.
 */
package com.qualevio.createhandmade.bellows;

import com.qualevio.createhandmade.CreateHandMade;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Loads the {@code bellows_media} folder of the data packs on each server data reload and hands
 * the files to {@link BellowsMediaRegistry#reloadData}. A file that does not parse is skipped.
 */
@Mod.EventBusSubscriber(modid = "create_hand_made")
public class BellowsMediaLoader extends SimpleJsonResourceReloadListener {

    public BellowsMediaLoader() {
        // The Gson instance parses the raw files, and bellows_media is the folder looked up in
        // each namespace's data directory.
        super(new Gson(), "bellows_media");
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(new BellowsMediaLoader());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager,
                           ProfilerFiller profiler) {
        List<BellowsMediaEntry> entries = new ArrayList<>();
        files.forEach((id, json) -> {
            try {
                // getAsJsonObject throws when a file's top level is not an object, and fromJson
                // throws on missing or malformed fields. Catching RuntimeException covers both, so
                // one bad file does not abort the reload.
                entries.add(BellowsMediaEntry.fromJson(json.getAsJsonObject()));
            } catch (RuntimeException e) {
                CreateHandMade.LOGGER.warn("bellows_media: skipping {} ({})", id, e.getMessage());
            }
        });
        // This still runs when every file failed, in which case it passes an empty list.
        BellowsMediaRegistry.reloadData(entries);
    }
}
