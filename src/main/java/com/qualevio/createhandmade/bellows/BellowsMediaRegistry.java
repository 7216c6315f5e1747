package com.qualevio.createhandmade.bellows;

import com.qualevio.createhandmade.Config;
import com.qualevio.createhandmade.CreateHandMade;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllTags;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Maps media items (and fluids) to the fan processing types a Hand Bellows
 * can apply.
 *
 * <p>Type ids are kept as plain {@link ResourceLocation}s; {@link #getType}
 * resolves an id to Create's {@link FanProcessingType} at call time and returns
 * {@code null} if the type isn't registered, so callers skip it.
 *
 * <p>Besides the data-driven entries, media is discovered automatically: blocks in
 * Create's blasting/smoking/haunting/splashing fan catalyst tags, block/item/fluid
 * tags under {@link #CATALYST_TAG_PREFIXES} naming a registered fan type, and items
 * whose id ends in {@code _dye_bucket} / {@code _fan_dyeing_catalyst}.
 */
public class BellowsMediaRegistry {

    /**
     * One binding from a catalyst (an {@link Ingredient} from data, or a single
     * {@link Item}: a tag member or a fluid bucket) to a fan processing type, by id.
     */
    private record Binding(ResourceLocation typeId, @Nullable Ingredient ingredient, @Nullable Item item) {
        /**
         * An item binding matches by item identity alone. Otherwise the ingredient decides, and a
         * binding with neither never matches.
         */
        boolean matches(ItemStack stack) {
            if (item != null) return stack.m_41720_() == item;
            return ingredient != null && ingredient.test(stack);
        }
    }

    /** Data-driven bindings only (replaced wholesale on {@link #reloadData}). */
    private static volatile List<Binding> DATA_ENTRIES = List.of();
    /** Data-driven fluid catalysts (those with a bucket are also in {@link #DATA_ENTRIES}). */
    private static volatile Map<ResourceLocation, List<Fluid>> DATA_FLUID_MEDIA = Map.of();
    /** Auto-discovered fluid catalysts that have no bucket item to bind. */
    private static volatile Map<ResourceLocation, List<Fluid>> AUTO_FLUID_MEDIA = Map.of();
    private static volatile Map<ResourceLocation, Integer> PRIORITY_OVERRIDES = Map.of();

    /** Auto-discovered bindings: one item bound to one or more fan types. */
    private static volatile Map<Item, List<ResourceLocation>> AUTO_MAP = Map.of();

    // ---- resolveAll() cache -------------------------------------------------
    // Results are cached per item and the whole cache is discarded whenever any input
    // is replaced: a fresh reference means rebuilt data/config, so the identity compare
    // below self-invalidates.
    private static final int RESOLVE_CACHE_LIMIT = 256;
    /**
     * The map is copy-on-write. Each put publishes a new map, so a reader always works on a
     * complete snapshot and never on a map that is being filled.
     */
    private static volatile Map<Item, List<ResourceLocation>> resolveCache = Map.of();

    /**
     * The cache key is the Item alone. Stacks carrying extra data are kept out because a
     * data-driven ingredient could match them differently from a bare stack of the same item.
     */
    private static boolean cacheable(ItemStack stack) {
        // Only stacks without NBT and damage are cached; everything else is computed fresh.
        return !stack.m_41782_() && stack.m_41773_() == 0;
    }

    /** The inputs a resolve result depends on, captured when the cache was filled. */
    private static volatile List<Binding> resolveCacheEntries;
    private static volatile Map<Item, List<ResourceLocation>> resolveCacheAuto;
    private static volatile Set<ResourceLocation> resolveCacheDisabled;

    /** Null on a miss, when the cache is stale, or when the stack isn't cacheable. */
    @Nullable
    private static List<ResourceLocation> cachedResolve(ItemStack stack) {
        if (!cacheable(stack)) return null;
        List<Binding> entries = DATA_ENTRIES;
        Map<Item, List<ResourceLocation>> auto = AUTO_MAP;
        Set<ResourceLocation> disabled = DISABLED_TYPES;
        // The inputs are only ever replaced by new immutable instances and never mutated in place,
        // so a reference comparison is enough to spot a change. On a change the cache is emptied
        // and null is returned, so the caller recomputes and putResolve refills the fresh map.
        if (entries != resolveCacheEntries || auto != resolveCacheAuto || disabled != resolveCacheDisabled) {
            // An input changed since the last fill: every cached answer is suspect.
            resolveCacheEntries = entries;
            resolveCacheAuto = auto;
            resolveCacheDisabled = disabled;
            resolveCache = Map.of();
            return null;
        }
        return resolveCache.get(stack.m_41720_());
    }

    private static void putResolve(ItemStack stack, List<ResourceLocation> ids) {
        if (!cacheable(stack)) return;
        Map<Item, List<ResourceLocation>> cache = resolveCache;
        // A full cache is not evicted. New results are returned uncached, and recomputed on every
        // call, until an input change discards the cache. For example, the 257th distinct item is
        // always computed fresh.
        if (cache.size() >= RESOLVE_CACHE_LIMIT) return;
        Map<Item, List<ResourceLocation>> next = new HashMap<>(cache);
        next.put(stack.m_41720_(), ids);
        resolveCache = next;
    }

    /** Create:Dragons Plus type ids. */
    private static final ResourceLocation DP_FREEZING = new ResourceLocation("create_dragons_plus", "freezing");
    private static final ResourceLocation DP_ENDING = new ResourceLocation("create_dragons_plus", "ending");
    /** The only fan type the blaze burner counts as media for. */
    private static final ResourceLocation CREATE_SMOKING = new ResourceLocation("create", "smoking");
    private static final ResourceLocation BLAZE_BURNER_ID = new ResourceLocation("create", "blaze_burner");

    /**
     * Built-in type to media bindings that are not discoverable through the tag or
     * id-suffix rules:
     * <ul>
     *   <li>{@code create_dragons_plus:freezing} — powder snow bucket.</li>
     *   <li>{@code create_dragons_plus:ending} — dragon head.</li>
     * </ul>
     */
    private static final Map<ResourceLocation, List<ResourceLocation>> BUILT_IN_TYPE_MEDIA = Map.of(
            DP_FREEZING, List.of(new ResourceLocation("minecraft", "powder_snow_bucket")),
            DP_ENDING, List.of(new ResourceLocation("minecraft", "dragon_head"))
    );

    /**
     * Id-suffix dye convention: an item whose id ends in
     * {@value #DYE_BUCKET_SUFFIX} (or {@value #CREATIVE_TRANSMISSION_SUFFIX}) is
     * dye media, and the part before the suffix is the variant name. It binds to
     * the first candidate type that is registered, tried in order:
     * <ol>
     *   <li>{@code <own-namespace>:<prefix><variant>} for each of {@link #DYE_TYPE_PREFIXES};</li>
     *   <li>{@code create_dragons_plus:coloring_<variant>}.</li>
     * </ol>
     * An item that follows the convention but has no matching registered type is ignored.
     */
    private static final String DYE_BUCKET_SUFFIX = "_dye_bucket";
    private static final String CREATIVE_TRANSMISSION_SUFFIX = "_fan_dyeing_catalyst";
    private static final List<String> DYE_TYPE_PREFIXES = List.of("", "coloring_");

    /**
     * Tag path prefixes whose remainder names a fan processing type in the tag's
     * namespace (see {@link #catalystTypeIdFor}).
     */
    private static final List<String> CATALYST_TAG_PREFIXES =
            List.of("fan_processing_catalysts/", "fan_catalysts/");

    /** Rebuilds the data-driven bindings, fluid media and priority overrides from the loaded files. */
    public static void reloadData(Collection<BellowsMediaEntry> files) {
        List<Binding> flat = new ArrayList<>();
        Map<ResourceLocation, Integer> priorities = new HashMap<>();
        // Accumulated as Lists; frozen to immutable views below.
        Map<ResourceLocation, List<Fluid>> dataFluids = new LinkedHashMap<>();
        int withCatalysts = 0, tagItems = 0, fluidOnly = 0;
        for (BellowsMediaEntry file : files) {
            ResourceLocation typeId = file.processingTypeId();
            // putIfAbsent returns the earlier value. When files disagree the larger value is kept,
            // and a third file is compared against that maximum. For example, 3 then 5 then 4
            // gives 5.
            file.priority().ifPresent(p -> {
                Integer prev = priorities.putIfAbsent(typeId, p);
                if (prev != null && !prev.equals(p)) {
                    CreateHandMade.LOGGER.warn("bellows_media: conflicting priority for {} ({} vs {}); using the larger value", typeId, prev, p);
                    priorities.put(typeId, Math.max(prev, p));
                }
            });
            for (Ingredient ingredient : file.ingredients()) {
                flat.add(new Binding(typeId, ingredient, null));
            }
            Optional<String> rawTag = file.catalysts();
            if (rawTag.isPresent()) {
                withCatalysts++;
                ResourceLocation tagId = parseTagId(rawTag.get());
                if (tagId != null) {
                    // The same id is looked up as a block tag, an item tag and a fluid tag, so one
                    // catalysts string can pull members from all three.
                    Set<Item> items = itemsInTag(tagId);
                    if (items.isEmpty()) {
                        CreateHandMade.LOGGER.debug("bellows_media: catalysts tag {} expanded to 0 items", tagId);
                    }
                    for (Item item : items) {
                        flat.add(new Binding(typeId, null, item));
                        tagItems++;
                    }
                }
            }
            // Fluid catalysts: store the fluid AND, when the fluid has a bucket item,
            // also register that bucket as an item binding.
            for (ResourceLocation fluidId : file.fluids()) {
                Fluid fluid = ForgeRegistries.FLUIDS.getValue(fluidId);
                // An id that is unknown or resolves to Fluids.f_76191_ only produces a warning.
                if (fluid != null && fluid != Fluids.f_76191_) {
                    addFluid(dataFluids, typeId, fluid);
                    // A fluid with a bucket is stored as fluid media and its bucket is also bound
                    // as an item. A fluid without one exists only in DATA_FLUID_MEDIA and is
                    // counted as fluidOnly.
                    Item bucket = fluid.m_6859_();
                    if (bucket != Items.f_41852_) {
                        flat.add(new Binding(typeId, null, bucket));
                    } else {
                        fluidOnly++;
                    }
                } else {
                    CreateHandMade.LOGGER.warn("bellows_media: unknown fluid {} for type {} (ignored)", fluidId, typeId);
                }
            }
        }
        // Each field is swapped whole for an immutable copy. The new DATA_ENTRIES reference is
        // what invalidates the resolve cache. AUTO_MAP and the auto fluids are left as they are.
        DATA_ENTRIES = List.copyOf(flat);
        PRIORITY_OVERRIDES = Map.copyOf(priorities);
        DATA_FLUID_MEDIA = freezeFluids(dataFluids);
        CreateHandMade.LOGGER.info(
                "Loaded {} bellows media entries ({} with catalysts, {} catalyst items, {} fluid media ({} without bucket item), {} priority overrides)",
                files.size(), withCatalysts, tagItems,
                dataFluids.values().stream().mapToInt(List::size).sum(), fluidOnly, priorities.size());
    }

    /**
     * Builds the auto-discovered maps from Create's fan catalyst block tags, the
     * catalyst tag prefixes and the dye id-suffix rule. Called lazily on first query
     * while nothing has been discovered yet.
     */
    public static void autoDiscover() {
        // A LinkedHashMap keeps discovery order: Create's fan catalyst tags, then
        // catalyst-prefixed tags, then id suffixes. resolveAll lists auto types in that order,
        // which in turn breaks priority ties in resolve.
        Map<Item, List<ResourceLocation>> map = new LinkedHashMap<>();
        Map<ResourceLocation, List<Fluid>> fluids = new LinkedHashMap<>();

        // Create's own fan catalyst block tags.
        scanTag(BuiltInRegistries.f_256975_.m_206058_(AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_BLASTING.tag),
                new ResourceLocation("create", "blasting"), map);
        scanTag(BuiltInRegistries.f_256975_.m_206058_(AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_SMOKING.tag),
                new ResourceLocation("create", "smoking"), map);
        scanTag(BuiltInRegistries.f_256975_.m_206058_(AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_HAUNTING.tag),
                new ResourceLocation("create", "haunting"), map);
        scanTag(BuiltInRegistries.f_256975_.m_206058_(AllTags.AllBlockTags.FAN_PROCESSING_CATALYSTS_SPLASHING.tag),
                new ResourceLocation("create", "splashing"), map);

        // Any block, item or fluid tagged as a catalyst for a registered fan type.
        scanCatalystTags(map, fluids);

        // Id convention: *_dye_bucket / *_fan_dyeing_catalyst items bound to a matching
        // registered fan type (no-op if no such type).
        scanItemPatterns(map);

        Map<Item, List<ResourceLocation>> frozen = new HashMap<>();
        map.forEach((k, v) -> frozen.put(k, List.copyOf(v)));
        AUTO_MAP = Map.copyOf(frozen);
        AUTO_FLUID_MEDIA = freezeFluids(fluids);

        if (Config.INSTANCE.debugEnabled.get()) {
            Map<String, Integer> perType = new TreeMap<>();
            map.forEach((item, ids) -> ids.forEach(id -> {
                if (isSuppressed(item, id)) return; // blaze burner only counts for smoking
                perType.merge(id.toString(), 1, Integer::sum);
            }));
            CreateHandMade.LOGGER.info("[HandMade-Debug] bellows media by fan type: {}", perType);

            List<String> withoutMedia = new ArrayList<>();
            // perType is built from the auto map only. A type whose only media are data entries or
            // built-ins is still listed here.
            for (ResourceLocation id : CreateBuiltInRegistries.FAN_PROCESSING_TYPE.m_6566_()) {
                if (!perType.containsKey(id.toString())) withoutMedia.add(id.toString());
            }
            CreateHandMade.LOGGER.info("[HandMade-Debug] fan types without any bellows media: {}", withoutMedia);
        }

        // Conflicts are only reported from here, so they reflect DATA_ENTRIES as it stands when
        // discovery runs.
        reportConflicts();
    }

    /** Binds the item of every block in a fan-catalyst tag to {@code typeId} (the blaze burner only for smoking). */
    private static void scanTag(Iterable<Holder<Block>> holders, ResourceLocation typeId,
                                Map<Item, List<ResourceLocation>> map) {
        for (Holder<Block> h : holders) {
            Block block = h.m_203334_();
            // The blaze burner is only media for smoking.
            if (block == AllBlocks.BLAZE_BURNER.get() && !CREATE_SMOKING.equals(typeId)) continue;
            Item item = itemForBlock(block);
            if (item != Items.f_41852_) addTypeId(map, item, typeId);
        }
    }

    /**
     * Walks every block, item and fluid tag whose path maps to a registered fan
     * type (see {@link #catalystTypeIdFor}) and binds its members to that type:
     * blocks by their item, items directly, fluids by their bucket. Fluids without
     * a bucket are kept as fluid media.
     */
    private static void scanCatalystTags(Map<Item, List<ResourceLocation>> map,
                                         Map<ResourceLocation, List<Fluid>> fluids) {
        int tagCount = 0, noItemBlocks = 0, bucketlessFluids = 0;
        for (TagKey<Block> tagKey : ForgeRegistries.BLOCKS.tags().getTagNames().toList()) {
            ResourceLocation tagId = tagKey.f_203868_();
            ResourceLocation typeId = catalystTypeIdFor(tagId);
            // Only tags whose path names a registered type are scanned. For example,
            // mymod:fan_processing_catalysts/blasting counts only if mymod:blasting is registered.
            if (typeId == null || !isRegisteredFanType(typeId)) continue;
            tagCount++;
            for (Holder<Block> h : BuiltInRegistries.f_256975_.m_206058_(tagKey)) {
                Item item = itemForBlock(h.m_203334_());
                if (item == Items.f_41852_) { noItemBlocks++; continue; }
                addTypeId(map, item, typeId);
            }
        }
        for (TagKey<Item> tagKey : ForgeRegistries.ITEMS.tags().getTagNames().toList()) {
            ResourceLocation tagId = tagKey.f_203868_();
            ResourceLocation typeId = catalystTypeIdFor(tagId);
            if (typeId == null || !isRegisteredFanType(typeId)) continue;
            tagCount++;
            for (Holder<Item> h : BuiltInRegistries.f_257033_.m_206058_(tagKey)) {
                if (h.m_203334_() == Items.f_41852_) continue;
                addTypeId(map, h.m_203334_(), typeId);
            }
        }
        for (TagKey<Fluid> tagKey : ForgeRegistries.FLUIDS.tags().getTagNames().toList()) {
            ResourceLocation tagId = tagKey.f_203868_();
            ResourceLocation typeId = catalystTypeIdFor(tagId);
            if (typeId == null || !isRegisteredFanType(typeId)) continue;
            tagCount++;
            for (Holder<Fluid> h : BuiltInRegistries.f_257020_.m_206058_(tagKey)) {
                Item bucket = h.m_203334_().m_6859_();
                // A fluid with a bucket is bound through the bucket item only and is not added to
                // the fluid media. Only bucketless fluids are kept as fluid media.
                if (bucket != Items.f_41852_) {
                    addTypeId(map, bucket, typeId);
                } else {
                    bucketlessFluids++;
                    addFluid(fluids, typeId, h.m_203334_());
                }
            }
        }
    }

    /**
     * Binds items by the id-suffix dye convention (see {@link #DYE_BUCKET_SUFFIX}).
     * Only registered fan types bind, so unknown variants do nothing.
     */
    private static void scanItemPatterns(Map<Item, List<ResourceLocation>> map) {
        int matched = 0;
        for (ResourceLocation itemId : ForgeRegistries.ITEMS.getKeys()) {
            String path = itemId.m_135815_();
            String suffix = null;
            // The length check skips an id that is nothing but the suffix, which would leave an
            // empty variant.
            if (path.endsWith(DYE_BUCKET_SUFFIX) && path.length() > DYE_BUCKET_SUFFIX.length()) {
                suffix = DYE_BUCKET_SUFFIX;
            } else if (path.endsWith(CREATIVE_TRANSMISSION_SUFFIX) && path.length() > CREATIVE_TRANSMISSION_SUFFIX.length()) {
                suffix = CREATIVE_TRANSMISSION_SUFFIX;
            }
            if (suffix == null) continue;
            // Example: mymod:red_dye_bucket gives the variant "red". The candidates are then
            // mymod:red, mymod:coloring_red, and finally create_dragons_plus:coloring_red.
            String variant = path.substring(0, path.length() - suffix.length());
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item == null || item == Items.f_41852_) continue;
            boolean bound = false;
            for (String prefix : DYE_TYPE_PREFIXES) {
                ResourceLocation typeId = new ResourceLocation(itemId.m_135827_(), prefix + variant);
                // Stopping at the first registered type means the id rule binds an item to at most
                // one dye type. An empty prefix is tried first, so mymod:red wins over
                // mymod:coloring_red.
                if (isRegisteredFanType(typeId)) { addTypeId(map, item, typeId); bound = true; break; }
            }
            if (!bound) {
                // Foreign-namespace dye types (Dragons Plus's coloring types).
                ResourceLocation dpType = new ResourceLocation("create_dragons_plus", "coloring_" + variant);
                if (isRegisteredFanType(dpType)) { addTypeId(map, item, dpType); bound = true; }
            }
            if (bound) matched++;
        }
        if (matched > 0) {
            CreateHandMade.LOGGER.info("Auto-discovered {} dye catalyst item(s) via id-suffix rule", matched);
        }
    }

    /** The fan processing type a Hand Bellows should apply for this stack. */
    @Nullable
    public static FanProcessingType resolve(ItemStack stack) {
        EffectiveTypes eff = resolveEffective(stack);
        if (eff.ids().isEmpty()) return null;
        // A type pinned by an override wins if it is registered.
        if (eff.preferred() != null) {
            FanProcessingType preferred = getType(eff.preferred());
            if (preferred != null) return preferred;
        }
        // Otherwise pick the highest effective priority (data/config over Create).
        FanProcessingType best = null;
        // Starting at Integer.MIN_VALUE with a strict comparison has two effects. A type whose
        // effective priority is exactly Integer.MIN_VALUE is never picked. On equal priorities the
        // earlier id wins, so binding order (data entries, then auto-discovered, then built-ins)
        // breaks ties.
        int bestPriority = Integer.MIN_VALUE;
        for (ResourceLocation id : eff.ids()) {
            FanProcessingType type = getType(id);
            if (type == null) continue;
            // Priority comes from the data files first, then from config type rules, and only then
            // from Create's own value.
            int p = getPriority(type, id);
            if (p > bestPriority) {
                best = type;
                bestPriority = p;
            }
        }
        return best;
    }

    /**
     * Every media type the item can offer, in binding/discovery order, without
     * suppressed bindings and disabled types. Unlike {@link #resolve} this does not
     * apply priorities or per-item overrides.
     */
    public static List<ResourceLocation> resolveAll(ItemStack stack) {
        if (stack.m_41619_()) return List.of();
        // Discovery has to run before the cache check. Otherwise the first lookup would capture
        // the empty AUTO_MAP, and the first filled entries would be thrown away at once.
        ensureAutoDiscovered();
        // The config rules are brought up to date before the cache check, so a changed `none`
        // type rule counts from the first look-up after the change.
        rules();
        List<ResourceLocation> cached = cachedResolve(stack);
        // The cached immutable list is shared by every caller that asks about the same item.
        if (cached != null) return cached;
        List<ResourceLocation> resolved = collectTypes(stack);
        putResolve(stack, resolved);
        return resolved;
    }

    /** Uncached scan: the body {@link #resolveAll} memoizes. */
    private static List<ResourceLocation> collectTypes(ItemStack stack) {
        // The set removes duplicate types while keeping order: data bindings in file order come
        // first, then auto-discovered types.
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (Binding b : DATA_ENTRIES) {
            if (b.matches(stack)) ids.add(b.typeId());
        }
        List<ResourceLocation> auto = AUTO_MAP.get(stack.m_41720_());
        if (auto != null) ids.addAll(auto);
        // Drop any binding that is suppressed (the blaze burner outside smoking).
        ids.removeIf(id -> isSuppressed(stack.m_41720_(), id));
        // Built-in media are added last, subject to the same suppression rule.
        for (Map.Entry<ResourceLocation, List<ResourceLocation>> e : BUILT_IN_TYPE_MEDIA.entrySet()) {
            for (Item builtIn : builtInMediaFor(e.getKey())) {
                // One matching built-in item is enough to add its type.
                if (builtIn == stack.m_41720_() && !isSuppressed(builtIn, e.getKey())) {
                    ids.add(e.getKey());
                    break;
                }
            }
        }
        // A type explicitly set to `none` can never be applied, whichever media resolves it.
        ids.removeIf(BellowsMediaRegistry::isTypeDisabled);
        return List.copyOf(ids);
    }

    /**
     * The item's media types with any {@code bellows_type_overrides} rule applied:
     * a type pin becomes {@link EffectiveTypes#preferred()} (added to the ids if the
     * item isn't otherwise bound to it) unless that type is set to {@code none}, and a
     * {@code none} rule empties the set.
     */
    public static EffectiveTypes resolveEffective(ItemStack stack) {
        if (stack.m_41619_()) return new EffectiveTypes(List.of(), null);
        List<ResourceLocation> base = resolveAll(stack);
        MediaTypeOverride override = overrideFor(stack.m_41720_());
        if (override == null) return new EffectiveTypes(base, null);
        // A none rule empties the result even when the item has bindings.
        if (override.disabled()) return new EffectiveTypes(List.of(), null);
        ResourceLocation preferred = override.typeId();
        // A pin to a type set to `none` pins nothing: that type is never applied.
        if (isTypeDisabled(preferred)) return new EffectiveTypes(base, null);
        // A pinned type the item is already bound to keeps its place. Otherwise it is put first.
        // For example, [create:blasting] with a pin to create:smoking becomes [create:smoking,
        // create:blasting].
        if (base.contains(preferred)) return new EffectiveTypes(base, preferred);
        List<ResourceLocation> withPreferred = new ArrayList<>(base.size() + 1);
        withPreferred.add(preferred);
        withPreferred.addAll(base);
        return new EffectiveTypes(List.copyOf(withPreferred), preferred);
    }

    /** The media types an item offers, plus the type an override pinned for it, if any. */
    public record EffectiveTypes(List<ResourceLocation> ids, @Nullable ResourceLocation preferred) {}

    /** Everything offered as media for a fan type: data entries, tag items, auto-discovered, and built-ins. */
    public static List<ItemStack> getMediaFor(FanProcessingType type) {
        ResourceLocation typeId = getTypeId(type);
        if (typeId == null) return List.of();
        return getMediaFor(typeId);
    }

    public static List<ItemStack> getMediaFor(ResourceLocation typeId) {
        ensureAutoDiscovered();
        List<ItemStack> result = new ArrayList<>();
        Set<Item> seen = new HashSet<>();
        for (Binding b : DATA_ENTRIES) {
            if (!b.typeId().equals(typeId)) continue;
            if (b.item() != null) {
                // allowedByRules does not look at the type. Only a none rule hides an item, and it
                // hides it from every type, while a pin to another type leaves it listed here.
                if (allowedByRules(b.item(), typeId) && seen.add(b.item())) {
                    result.add(new ItemStack(b.item()));
                }
            } else if (b.ingredient() != null) {
                for (ItemStack s : b.ingredient().m_43908_()) {
                    if (!s.m_41619_() && allowedByRules(s.m_41720_(), typeId) && seen.add(s.m_41720_())) {
                        result.add(s.m_41777_());
                    }
                }
            }
        }
        for (Map.Entry<Item, List<ResourceLocation>> e : AUTO_MAP.entrySet()) {
            if (e.getValue().contains(typeId) && allowedByRules(e.getKey(), typeId) && seen.add(e.getKey())) {
                result.add(new ItemStack(e.getKey()));
            }
        }
        // Drop suppressed bindings from the list.
        result.removeIf(s -> isSuppressed(s.m_41720_(), typeId));
        // Built-in media surface too (deduped against data/auto entries).
        for (Item builtIn : builtInMediaFor(typeId)) {
            if (!isSuppressed(builtIn, typeId) && seen.add(builtIn)) {
                result.add(new ItemStack(builtIn));
            }
        }
        return result;
    }

    /** True if the item is media for ANY fan processing type. */
    public static boolean isMedia(ItemStack stack) {
        // This is based on resolveAll, so item override rules, including none, are not applied
        // here.
        return !resolveAll(stack).isEmpty();
    }

    /**
     * The type a {@code bellows_type_overrides} rule pins for an item; a
     * {@code null} type id means the rule is {@code none} and disables the item as media.
     */
    public record MediaTypeOverride(@Nullable ResourceLocation typeId) {
        public boolean disabled() {
            return typeId == null;
        }
    }

    /** Data-provided priority for a type, or null. */
    @Nullable
    public static Integer priorityOverride(ResourceLocation typeId) {
        return PRIORITY_OVERRIDES.get(typeId);
    }

    /** Config-provided priority for a type, or null. */
    @Nullable
    public static Integer typePriorityOverride(ResourceLocation typeId) {
        rules();
        return TYPE_PRIORITY.get(typeId);
    }

    /** True if the config explicitly disabled a media type ({@code none}). */
    public static boolean isTypeDisabled(ResourceLocation typeId) {
        rules();
        return DISABLED_TYPES.contains(typeId);
    }

    private static int getPriority(FanProcessingType type, ResourceLocation typeId) {
        Integer dataOverride = PRIORITY_OVERRIDES.get(typeId);
        if (dataOverride != null) return dataOverride;
        // A config priority beats Create's own value.
        rules();
        Integer configOverride = TYPE_PRIORITY.get(typeId);
        if (configOverride != null) return configOverride;
        return type.getPriority();
    }

    /**
     * Parsed {@code bellows_type_overrides} rule: {@code item_id=type_id} pins an item
     * to a type, {@code item_id=none} disables its use as media. Rules are cached and
     * re-parsed when the config list changes.
     */
    private record OverrideRule(ResourceLocation item, @Nullable ResourceLocation typeId) {}

    private static volatile List<OverrideRule> RULE_CACHE = List.of();
    private static volatile List<? extends String> RULE_SOURCE = List.of();
    /** Processing types set to {@code none}. */
    private static volatile Set<ResourceLocation> DISABLED_TYPES = Set.of();
    /** Processing types whose priority is overridden by {@code type=N} config entries. */
    private static volatile Map<ResourceLocation, Integer> TYPE_PRIORITY = Map.of();
    /** Last conflict set logged — conflict warnings only repeat when it changes. */
    private static volatile String CONFLICT_SIGNATURE = "";

    /**
     * Besides returning the item rules, a reparse also replaces DISABLED_TYPES and TYPE_PRIORITY,
     * so their readers call this method first.
     */
    private static List<OverrideRule> rules() {
        List<? extends String> raw;
        try {
            raw = Config.INSTANCE.bellowsTypeOverrides.get();
        } catch (Exception e) {
            return List.of(); // config not loaded yet
        }
        // Lists are compared by content, so an unchanged config list is never reparsed. An empty
        // config list matches the initial RULE_SOURCE and keeps the empty defaults.
        if (raw.equals(RULE_SOURCE)) return RULE_CACHE;
        List<OverrideRule> parsed = new ArrayList<>();
        Set<ResourceLocation> disabledTypes = new LinkedHashSet<>();
        Map<ResourceLocation, Integer> typePriorities = new LinkedHashMap<>();
        Set<ResourceLocation> seenItems = new LinkedHashSet<>();
        for (String entry : raw) {
            if (entry == null) continue;
            String line = entry.trim();
            int eq = line.indexOf('=');
            // This rejects a line with no '=' or an empty left side (for example "=x" or "a:b"),
            // as well as one with nothing after the '=' (for example "a:b="). The line is trimmed
            // first, so a trailing blank does not count as a value.
            if (eq <= 0 || eq == line.length() - 1) {
                CreateHandMade.LOGGER.warn("bellows_type_overrides: invalid rule '{}' (use 'item_id=type_id')", entry);
                continue;
            }
            ResourceLocation leftId = ResourceLocation.m_135820_(line.substring(0, eq).trim());
            if (leftId == null) {
                CreateHandMade.LOGGER.warn("bellows_type_overrides: invalid id in '{}'", entry);
                continue;
            }
            // `<fan type>=none` disables the media type; `<fan type>=<int>` overrides its
            // priority. A left side that is a registered fan type is treated as a type rule.
            if (isRegisteredFanType(leftId)) {
                String rhs = line.substring(eq + 1).trim();
                if (rhs.equalsIgnoreCase("none")) {
                    disabledTypes.add(leftId);
                } else {
                    try {
                        // A later integer rule for the same type replaces an earlier one. A type
                        // can carry both a none rule and a priority rule.
                        typePriorities.put(leftId, Integer.parseInt(rhs));
                    } catch (NumberFormatException nfe) {
                        CreateHandMade.LOGGER.warn("bellows_type_overrides: type rule '{}' needs 'none' or an integer", entry);
                    }
                }
                continue;
            }
            // A rule pins one item to one type (or `none`): reject typos loudly rather
            // than letting a never-matching rule sit silently in the config.
            if (!ForgeRegistries.ITEMS.containsKey(leftId)) {
                CreateHandMade.LOGGER.warn("bellows_type_overrides: '{}' is not a registered item; rule ignored", leftId);
                continue;
            }
            // First rule per item wins; warn about the dropped duplicate.
            if (!seenItems.add(leftId)) {
                CreateHandMade.LOGGER.warn("bellows_type_overrides: duplicate rule for {} ignored", leftId);
                continue;
            }
            String rhs = line.substring(eq + 1).trim();
            // "none" is matched without regard to case.
            if (rhs.equalsIgnoreCase("none")) {
                parsed.add(new OverrideRule(leftId, null));
                continue;
            }
            ResourceLocation typeId = ResourceLocation.m_135820_(rhs);
            if (typeId == null) {
                CreateHandMade.LOGGER.warn("bellows_type_overrides: invalid type id in '{}'", entry);
                continue;
            }
            // An unregistered type from a loaded mod is likely a typo and is warned about;
            // one from a mod that isn't installed is skipped quietly.
            if (!isRegisteredFanType(typeId)) {
                // The namespace of the type id decides whether the warning is loud or quiet.
                if (ModList.get().isLoaded(typeId.m_135827_())) {
                    CreateHandMade.LOGGER.warn("bellows_type_overrides: unknown fan type {} in '{}' (ignored)", typeId, entry);
                } else {
                    CreateHandMade.LOGGER.debug("bellows_type_overrides: skipping '{}' (mod '{}' not installed)", entry, typeId.m_135827_());
                }
                continue;
            }
            parsed.add(new OverrideRule(leftId, typeId));
        }
        // The derived fields are published before RULE_SOURCE. The equality shortcut above
        // therefore only starts returning early once every parsed result is in place.
        DISABLED_TYPES = Set.copyOf(disabledTypes);
        TYPE_PRIORITY = Map.copyOf(typePriorities);
        RULE_CACHE = List.copyOf(parsed);
        RULE_SOURCE = raw;
        return RULE_CACHE;
    }

    /** The override this item carries, or {@code null} when bellows_type_overrides leaves it alone. */
    @Nullable
    public static MediaTypeOverride overrideFor(Item item) {
        // Duplicate item rules are dropped while parsing, so the first match is the only rule for
        // that item.
        for (OverrideRule rule : rules()) {
            if (rule.item().equals(ForgeRegistries.ITEMS.getKey(item))) {
                return new MediaTypeOverride(rule.typeId());
            }
        }
        return null;
    }

    private static boolean allowedByRules(Item item, ResourceLocation typeId) {
        MediaTypeOverride override = overrideFor(item);
        if (override == null) return true;
        return !override.disabled(); // a `none` rule removes the item from every type
    }

    private static void reportConflicts() {
        Map<Item, List<ResourceLocation>> byItem = new LinkedHashMap<>();
        for (Binding b : DATA_ENTRIES) {
            if (b.item() != null) {
                collectType(byItem, b.item(), b.typeId());
            } else if (b.ingredient() != null) {
                for (ItemStack s : b.ingredient().m_43908_()) {
                    if (!s.m_41619_()) collectType(byItem, s.m_41720_(), b.typeId());
                }
            }
        }
        for (Map.Entry<Item, List<ResourceLocation>> e : AUTO_MAP.entrySet()) {
            for (ResourceLocation id : e.getValue()) collectType(byItem, e.getKey(), id);
        }
        // Keep only items reached by more than one type; sort by id so the signature is stable.
        List<Item> conflicts = new ArrayList<>();
        for (Map.Entry<Item, List<ResourceLocation>> e : byItem.entrySet()) {
            if (e.getValue().size() > 1) conflicts.add(e.getKey());
        }
        // String.valueOf keeps the comparison working for items that have no registry key.
        conflicts.sort((a, b) -> {
            ResourceLocation ka = ForgeRegistries.ITEMS.getKey(a), kb = ForgeRegistries.ITEMS.getKey(b);
            return String.valueOf(ka).compareTo(String.valueOf(kb));
        });
        // Only warn when the conflict set (including overrides) changed since the last report.
        StringBuilder sig = new StringBuilder();
        for (Item item : conflicts) {
            MediaTypeOverride override = overrideFor(item);
            // The override is part of the signature, so adding or changing an override for a
            // conflicting item triggers a fresh report.
            sig.append(item).append('=').append(byItem.get(item))
               .append(override == null ? "" : "|" + override.typeId()).append(';');
        }
        String s = sig.toString();
        if (s.equals(CONFLICT_SIGNATURE)) return;
        CONFLICT_SIGNATURE = s;
        // The signature is stored even when it is empty. If a conflict set that was resolved later
        // comes back, it is warned about again.
        if (conflicts.isEmpty()) return;
        CreateHandMade.LOGGER.warn("Found catalyst conflicts for {} item(s):", conflicts.size());
        for (Item item : conflicts) {
            MediaTypeOverride override = overrideFor(item);
            String note = override == null ? "" : (override.disabled() ? "  [disabled]" : "  [prefers " + override.typeId() + "]");
            CreateHandMade.LOGGER.warn(" - {}: {}{}", ForgeRegistries.ITEMS.getKey(item), byItem.get(item), note);
        }
        CreateHandMade.LOGGER.warn("Please configure 'tools.bellows.bellows_type_overrides' in create_hand_made-server.toml");
    }

    private static void collectType(Map<Item, List<ResourceLocation>> map, Item item, ResourceLocation typeId) {
        if (isSuppressed(item, typeId)) return;
        addTypeId(map, item, typeId);
    }

    /** The {@code create:blaze_burner} item, or {@code null} when it isn't registered. */
    @Nullable
    private static Item blazeBurnerItem() {
        Item item = ForgeRegistries.ITEMS.getValue(BLAZE_BURNER_ID);
        return item == null || item == Items.f_41852_ ? null : item;
    }

    /**
     * Whether a binding is suppressed: the blaze burner is hidden from every fan type
     * except {@code create:smoking}. A no-op when the burner item is absent.
     */
    private static boolean isSuppressed(Item item, ResourceLocation typeId) {
        // The burner is looked up by id on every call, so the rule follows whatever the item
        // registry holds at that moment.
        Item burner = blazeBurnerItem();
        return burner != null && item == burner && !CREATE_SMOKING.equals(typeId);
    }

    /** Built-in media from {@link #BUILT_IN_TYPE_MEDIA} that are registered. */
    private static List<Item> builtInMediaFor(ResourceLocation typeId) {
        List<ResourceLocation> ids = BUILT_IN_TYPE_MEDIA.get(typeId);
        if (ids == null) return List.of();
        List<Item> out = new ArrayList<>(ids.size());
        for (ResourceLocation id : ids) {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item != null && item != Items.f_41852_) out.add(item);
        }
        return out;
    }

    /** "#ns:path" (leading # optional) → ResourceLocation, or null if invalid. */
    @Nullable
    private static ResourceLocation parseTagId(String raw) {
        String s = raw.trim();
        // Only one leading '#' is removed.
        if (s.startsWith("#")) s = s.substring(1);
        if (s.isEmpty()) {
            CreateHandMade.LOGGER.warn("bellows_media: empty catalysts tag '{}'", raw);
            return null;
        }
        return ResourceLocation.m_135820_(s);
    }

    /**
     * Items of the block, item and fluid tags with this id: blocks map to their item,
     * items are kept directly, fluids map to their bucket.
     */
    private static Set<Item> itemsInTag(ResourceLocation tagId) {
        Set<Item> items = new LinkedHashSet<>();
        for (Holder<Block> h : BuiltInRegistries.f_256975_.m_206058_(TagKey.m_203882_(Registries.f_256747_, tagId))) {
            Item item = itemForBlock(h.m_203334_());
            if (item != Items.f_41852_) items.add(item);
        }
        for (Holder<Item> h : BuiltInRegistries.f_257033_.m_206058_(TagKey.m_203882_(Registries.f_256913_, tagId))) {
            if (h.m_203334_() != Items.f_41852_) items.add(h.m_203334_());
        }
        for (Holder<Fluid> h : BuiltInRegistries.f_257020_.m_206058_(TagKey.m_203882_(Registries.f_256808_, tagId))) {
            Item bucket = h.m_203334_().m_6859_();
            if (bucket != Items.f_41852_) items.add(bucket);
        }
        return items;
    }

    /** A block's item, falling back to the global block-to-item map. */
    private static Item itemForBlock(Block block) {
        Item item = block.m_5456_();
        if (item != Items.f_41852_) return item;
        // Item.f_41373_ is only consulted when the block itself yields Items.f_41852_.
        return Item.f_41373_.getOrDefault(block, Items.f_41852_);
    }

    /**
     * {@code <ns>:<prefix><type path>[/<...>]} → the registered fan type
     * {@code <ns>:<type path>}, found by trying the remaining path and then
     * dropping trailing segments one at a time; null if none is registered.
     */
    @Nullable
    private static ResourceLocation catalystTypeIdFor(ResourceLocation tagId) {
        // Example: the tag mymod:fan_processing_catalysts/blasting/strong tries
        // mymod:blasting/strong first, then mymod:blasting. The first registered candidate is
        // returned.
        String path = tagId.m_135815_();
        for (String prefix : CATALYST_TAG_PREFIXES) {
            if (!path.startsWith(prefix)) continue;
            String candidate = path.substring(prefix.length());
            // A tag path that is exactly a prefix, such as fan_catalysts/, names no type.
            if (candidate.isEmpty()) return null;
            // Try the full remainder first, then strip the last `/` segment each round.
            while (!candidate.isEmpty()) {
                ResourceLocation id = new ResourceLocation(tagId.m_135827_(), candidate);
                if (isRegisteredFanType(id)) return id;
                int slash = candidate.lastIndexOf('/');
                if (slash < 0) break;
                candidate = candidate.substring(0, slash);
            }
            // Once a prefix has matched, the remaining prefixes are not tried, even when no type
            // was found.
            return null; // a matching prefix is definitive
        }
        return null;
    }

    private static void addTypeId(Map<Item, List<ResourceLocation>> map, Item item, ResourceLocation typeId) {
        List<ResourceLocation> ids = map.computeIfAbsent(item, k -> new ArrayList<>());
        // Duplicates are ignored, and the first-seen order is kept.
        if (!ids.contains(typeId)) ids.add(typeId);
    }

    private static void addFluid(Map<ResourceLocation, List<Fluid>> map, ResourceLocation typeId, Fluid fluid) {
        List<Fluid> list = map.computeIfAbsent(typeId, k -> new ArrayList<>());
        if (!list.contains(fluid)) list.add(fluid);
    }

    /** Freezes accumulated {@code type → List<Fluid>} maps into immutable ones. */
    private static Map<ResourceLocation, List<Fluid>> freezeFluids(Map<ResourceLocation, List<Fluid>> map) {
        Map<ResourceLocation, List<Fluid>> frozen = new HashMap<>();
        map.forEach((k, v) -> frozen.put(k, List.copyOf(v)));
        return Map.copyOf(frozen);
    }

    // ---- Fan processing type lookup by plain ResourceLocation --------------

    private static boolean isRegisteredFanType(ResourceLocation id) {
        return CreateBuiltInRegistries.FAN_PROCESSING_TYPE.m_7745_(id) != null;
    }

    /** Resolves a type id to Create's {@link FanProcessingType}, or null if absent. */
    @Nullable
    public static FanProcessingType getType(ResourceLocation id) {
        return CreateBuiltInRegistries.FAN_PROCESSING_TYPE.m_7745_(id);
    }

    @Nullable
    public static ResourceLocation getTypeId(FanProcessingType type) {
        if (type == null) return null;
        // This is a linear scan comparing instances by identity. The result is null when the
        // instance is not registered.
        for (ResourceLocation id : CreateBuiltInRegistries.FAN_PROCESSING_TYPE.m_6566_()) {
            if (CreateBuiltInRegistries.FAN_PROCESSING_TYPE.m_7745_(id) == type) return id;
        }
        return null;
    }

    private static void ensureAutoDiscovered() {
        // AUTO_MAP is the only marker that discovery has run. If discovery finds nothing, the
        // whole scan runs again on the next query.
        if (AUTO_MAP.isEmpty()) autoDiscover();
    }

    /** Fluid media for a processing type: data-driven fluids first, then auto-discovered ones. */
    public static List<Fluid> getFluidsFor(ResourceLocation typeId) {
        // The set removes fluids present in both sources while keeping data-driven fluids first.
        Set<Fluid> out = new LinkedHashSet<>();
        out.addAll(DATA_FLUID_MEDIA.getOrDefault(typeId, List.of()));
        out.addAll(AUTO_FLUID_MEDIA.getOrDefault(typeId, List.of()));
        return List.copyOf(out);
    }

    /** The priority used to pick a type (data/config over Create). */
    public static int getEffectivePriority(ResourceLocation typeId) {
        FanProcessingType type = getType(typeId);
        // Integer.MIN_VALUE is the same floor that resolve starts from.
        if (type == null) return Integer.MIN_VALUE;
        return getPriority(type, typeId);
    }
}
