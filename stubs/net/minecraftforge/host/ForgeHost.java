// Host example: plays Forge's part and no more. It finds the mod by its META-INF/mods.toml, constructs
// its @Mod class, registers its @Mod.EventBusSubscriber classes, fires the registry events, loads the
// config, the lang files and the data folders (recipes, tags, reload listeners), starts a server level
// and logs players in. `main` is the README's start: data folders come from its command line.
package net.minecraftforge.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryLookup;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ForgeHost {
    /** Vanilla's and Create's registration classes, initialized before any mod, as the game's bootstrap does. */
    private static final List<String> BOOTSTRAP = List.of("net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.level.material.Fluids", "net.minecraft.world.item.Items",
            "net.minecraft.world.item.crafting.RecipeType", "net.minecraft.world.item.crafting.RecipeSerializer",
            "com.simibubi.create.AllBlocks", "com.simibubi.create.AllItems", "com.simibubi.create.AllRecipeTypes",
            "com.simibubi.create.api.registry.CreateBuiltInRegistries");
    private static final Gson GSON = new Gson();

    private static Path modRoot;
    private static String modId;
    private static IEventBus modBus;
    private static final List<Class<?>> modClasses = new ArrayList<>();
    private static final Map<MinecraftServer, CommandDispatcher<CommandSourceStack>> commands = new LinkedHashMap<>();
    /** The slot decorators the client draws over each item. */
    public static final Map<Item, List<IItemDecorator>> ITEM_DECORATORS = new LinkedHashMap<>();

    private ForgeHost() {
    }

    /** Loads the mod once per process; later calls do nothing. */
    public static synchronized void boot(Path configDir) {
        if (modBus != null) return;
        try {
            URL toml = ForgeHost.class.getClassLoader().getResource("META-INF/mods.toml");
            modRoot = Path.of(toml.toURI()).getParent().getParent();
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_]+)\"").matcher(Files.readString(Path.of(toml.toURI())));
            m.find();
            modId = m.group(1);
            for (String name : BOOTSTRAP) {
                try {
                    Class.forName(name, true, ForgeHost.class.getClassLoader());
                } catch (ClassNotFoundException absent) {
                    // not part of this build
                }
            }
            ModList.get().setLoaded(modId, true);
            modBus = IEventBus.create();
            FMLJavaModLoadingContext.get().setModEventBus(modBus);
            try (Stream<Path> files = Files.walk(modRoot)) {
                for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = modRoot.relativize(p).toString().replace('/', '.').replace('\\', '.');
                    modClasses.add(Class.forName(name.substring(0, name.length() - 6), false, ForgeHost.class.getClassLoader()));
                }
            }
            // Every mod in the build is loaded (the stand-ins of other mods too) before any is constructed.
            for (Class<?> c : annotated(Mod.class)) ModList.get().setLoaded(c.getAnnotation(Mod.class).value(), true);
            for (Class<?> c : annotated(Mod.class)) c.getConstructor().newInstance();
            // The Dist list in the annotation is never checked, so client-only subscribers are
            // registered too, unlike Forge, which registers a class only for the dists it names.
            for (Class<?> c : annotated(Mod.EventBusSubscriber.class)) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            for (Registry<?> registry : RegistryLookup.all()) modBus.post(new RegisterEvent(registry));
            modBus.post(new RegisterItemDecorationsEvent(ITEM_DECORATORS));
            // Server configs are read here at boot from the one folder given, whereas Forge reads
            // them from the world's serverconfig folder when a server starts.
            for (ModConfig config : ModLoadingContext.get().configs()) {
                config.load(configDir);
                modBus.post(new ModConfigEvent.Loading(config));
            }
            loadLang(List.of(modRoot));
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("The mod failed to load", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The mod's classes that carry an annotation (plug-in hosts use this to find their plug-ins). */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        return modClasses.stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    /** Re-reads the config files and tells the mod, as Forge does when a config file changes. */
    public static void reloadConfig(Path configDir) {
        for (ModConfig config : ModLoadingContext.get().configs()) {
            config.load(configDir);
            modBus.post(new ModConfigEvent.Reloading(config));
        }
    }

    /**
     * Starts a server on the mod's own data and the given data folders (each holding data/&lt;ns&gt;/...
     * and optionally assets/&lt;ns&gt;/lang): tags, recipes, the mod's reload listeners, its commands.
     */
    public static MinecraftServer startServer(Path... dataFolders) {
        List<Path> roots = new ArrayList<>(List.of(modRoot));
        roots.addAll(List.of(dataFolders));
        ResourceManager resources = new ResourceManager(roots);
        // The mod's own lang files were read at boot.
        loadLang(List.of(dataFolders));
        for (Registry<?> registry : RegistryLookup.all()) loadTags(resources, registry);
        RecipeManager recipes = new RecipeManager();
        recipes.reload(resources);
        MinecraftServer server = new MinecraftServer(recipes);
        ServerLifecycleHooks.setCurrentServer(server);
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        reload.getListeners().forEach(l -> l.reload(resources));
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        commands.put(server, dispatcher);
        return server;
    }

    /** Logs a new player into the server's overworld. */
    public static ServerPlayer login(MinecraftServer server, String name) {
        // The UUID is hashed from the bare name bytes, so it differs from vanilla's offline UUID,
        // which hashes "OfflinePlayer:" plus the name in UTF-8.
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        server.m_6846_().placeNewPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Runs a command line typed by the player (without the leading slash). */
    public static int runCommand(ServerPlayer player, String command) throws CommandSyntaxException {
        return commands.get(player.f_8924_).execute(command, new CommandSourceStack(player));
    }

    private static void loadLang(List<Path> roots) {
        for (Path file : new ResourceManager(roots).listResources("assets", "lang", "en_us.json").values()) {
            try {
                Map<String, String> entries = new LinkedHashMap<>();
                GSON.fromJson(Files.readString(file), JsonObject.class).entrySet()
                        .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                Language.m_128107_().load(entries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** data/&lt;ns&gt;/tags/&lt;blocks|items|fluids|registry path&gt;/&lt;name&gt;.json: {"values": ["id", "#tag"]}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void loadTags(ResourceManager resources, Registry registry) {
        String path = registry.m_123023_().location().m_135815_();
        // Only blocks, items and fluids get a plural folder here; vanilla also pluralizes entity
        // types and game events, so their tags are looked for under tags/entity_type and
        // tags/game_event instead.
        String dir = "tags/" + switch (path) {
            case "block", "item", "fluid" -> path + "s";
            default -> path;
        };
        Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
        // Files for one tag from every folder are merged, and "replace" is never read, unlike
        // vanilla, where replace set to true drops the entries loaded before that file.
        resources.listResources("data", dir, ".json").forEach((id, file) -> {
            String p = id.m_135815_();
            ResourceLocation tag = new ResourceLocation(id.m_135827_(), p.substring(dir.length() + 1, p.length() - 5));
            try {
                JsonObject json = GSON.fromJson(Files.readString(file), JsonObject.class);
                List<String> values = new ArrayList<>();
                for (JsonElement e : json.getAsJsonArray("values")) {
                    values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                }
                raw.computeIfAbsent(tag, k -> new ArrayList<>()).addAll(values);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        for (ResourceLocation tag : raw.keySet()) {
            List<Object> members = new ArrayList<>();
            collect(registry, raw, tag, members, new ArrayList<>());
            registry.bindTag(TagKey.m_203882_(registry.m_123023_(), tag), members);
        }
    }

    private static void collect(Registry<?> registry, Map<ResourceLocation, List<String>> raw, ResourceLocation tag,
            List<Object> out, List<ResourceLocation> seen) {
        if (seen.contains(tag)) return;
        seen.add(tag);
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                collect(registry, raw, new ResourceLocation(value.substring(1)), out, seen);
            } else {
                Object v = registry.m_7745_(new ResourceLocation(value));
                // Unknown ids are dropped silently, whereas vanilla's tag loader skips the whole
                // tag when a required entry is missing.
                if (v != null && !out.contains(v)) out.add(v);
            }
        }
    }

    /** The start: loads the mod, starts a server on the data folders named, logs a player in. */
    public static void main(String[] args) {
        boot(Path.of("run", "config"));
        List<Path> folders = Stream.of(args).map(Path::of).toList();
        MinecraftServer server = startServer(folders.toArray(Path[]::new));
        System.out.println("Registered by " + modId + ":");
        for (Registry<?> registry : RegistryLookup.all()) {
            for (ResourceLocation id : registry.m_6566_()) {
                if (id.m_135827_().equals(modId)) System.out.println("  " + registry.m_123023_().location().m_135815_() + " " + id);
            }
        }
        System.out.println("Recipes loaded: " + server.m_129894_().m_44051_().size());
        for (ModConfig config : ModLoadingContext.get().configs()) {
            System.out.println("Config " + config.getFileName() + ":");
            config.getSpec().values().forEach((key, value) -> System.out.println("  " + key + " = " + value.get()));
        }
        ServerPlayer player = login(server, "Dev");
        System.out.println("Logged in: " + player.m_36316_().getName());
    }
}
