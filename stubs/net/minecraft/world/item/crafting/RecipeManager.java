// Stand-in for Minecraft's RecipeManager (host): recipes read from data/<ns>/recipes/**.json, by type and id.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.crafting.conditions.ICondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> byType = Map.of();
    private Map<ResourceLocation, Recipe<?>> byName = Map.of();

    public RecipeManager() {
        super(new Gson(), "recipes");
    }

    /** apply: each file becomes a recipe under its id; a file that fails is logged and left out. */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler) {
        Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> types = new LinkedHashMap<>();
        Map<ResourceLocation, Recipe<?>> all = new LinkedHashMap<>();
        files.forEach((id, json) -> {
            try {
                if (!json.isJsonObject()) throw new JsonSyntaxException("Expected a JSON object");
                // Every file is read as a recipe: paths starting with an underscore are not
                // skipped and a "conditions" block goes unchecked under the empty context, whereas
                // Forge leaves both kinds out.
                Recipe<?> recipe = fromJson(id, json.getAsJsonObject(), ICondition.IContext.EMPTY);
                types.computeIfAbsent(recipe.m_6671_(), t -> new LinkedHashMap<>()).put(id, recipe);
                all.put(id, recipe);
            } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        byType = types;
        byName = all;
        LOGGER.info("Loaded {} recipes", all.size());
    }

    /** Forge: fromJson, the serializer that "type" names reads the recipe */
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json, ICondition.IContext context) {
        String type = GsonHelper.m_13906_(json, "type");
        RecipeSerializer<?> serializer = BuiltInRegistries.f_256769_.m_7745_(new ResourceLocation(type));
        if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    /** getAllRecipesFor: any type, wildcard ones too (callers list several kinds alike) */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<T> m_44013_(RecipeType<T> type) {
        return List.copyOf((Collection<T>) byType.getOrDefault(type, Map.of()).values());
    }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        // This gives a live view of the current map, which a later reload replaces; Minecraft
        // builds a new set on each call.
        return byName.values();
    }
}
