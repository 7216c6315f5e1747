/*
 * Shows chat bubbles over a maid as she uses a handmade tool. It builds a language key from the
 * tool, her favorability level and a context, then hands that key to her chat bubble manager.
 * tryShow first updates a per-maid streak of closely spaced calls, then stays silent if a bubble
 * appeared less than 600 ticks ago, and otherwise picks one of two variants. tryShowFirstUse
 * speaks once per tool per maid, guarded by a flag in her persistent data, and restarts the same
 * cooldown. Three static concurrent maps keyed by maid UUID hold tick stamps; they are trimmed
 * once they reach 256 entries and emptied by clear.
 */
package com.jalbefen.maidfactory;

import com.qualevio.createhandmade.item.BellowsItem;
import com.qualevio.createhandmade.item.CrusherMortarItem;
import com.qualevio.createhandmade.item.HandSawItem;
import com.qualevio.createhandmade.item.InfusionGunItem;
import com.qualevio.createhandmade.item.MortarItem;
import com.qualevio.createhandmade.item.PointerItem;
import com.qualevio.createhandmade.item.PressHammerItem;
import com.qualevio.createhandmade.item.StirringStaffItem;
import com.qualevio.createhandmade.recipe.ToolType;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 女仆使用手工工具时的随机聊天气泡。
 *
 * <p>气泡按「工具种类 + 好感等级 + 语境」三轴分层，文本走语言文件；
 * 本类只负责选语境、择变体、处理冷却与冒泡。两种触发入口：</p>
 * <ul>
 *   <li>{@link #tryShow}：动作循环的随机反馈，受「{@value #BUBBLE_COOLDOWN_TICKS} tick 固定冷却」约束；</li>
 *   <li>{@link #tryShowFirstUse}：女仆 NBT 中每种工具各说一次的初次使用宣告，不受冷却约束。</li>
 * </ul>
 *
 * <p>状态均为不持久化的内存字典（UUID → tick）：重启清空、零磁盘开销；可通过 {@link #clear(UUID)} 即时清理。</p>
 */
public final class MaidBubbleHelper {

    /** 上次冒泡时刻，用于随机反馈的冷却判定。 */
    private static final Map<UUID, Long> LAST_BUBBLE_TIME = new ConcurrentHashMap<>();

    /** 本地连击计数的「上次执行成功」时刻；用于判定连续作业。 */
    private static final Map<UUID, Long> LAST_SUCCESS_TIME = new ConcurrentHashMap<>();

    /** 连续作业起点；超过 {@link #CONTINUOUS_DURATION_TICKS} 升级为 {@code continuous} 语境气泡。 */
    private static final Map<UUID, Long> CONTINUOUS_START = new ConcurrentHashMap<>();

    /** ≈30 秒固定冷却。 */
    private static final int BUBBLE_COOLDOWN_TICKS = 30 * 20;

    /** 相邻执行间隔小于此视为连续。 */
    private static final int CONTINUOUS_GAP_TICKS = 7 * 20;

    /** ≈1 分钟连续作业阈值，达到后气泡语境升级。 */
    private static final int CONTINUOUS_DURATION_TICKS = 60 * 20;

    /** Map 容量软上限；达到时清理过期条目，防常驻堆随女仆数量膨胀。 */
    private static final int SWEEP_THRESHOLD = 256;

    private MaidBubbleHelper() {
    }

    /** 动作循环的随机反馈气泡。冷却中或工具不识别时无操作。 */
    public static void tryShow(EntityMaid maid, ToolType tool, ItemStack stack) {
        // toolKeyOf throws on a null tool, because a switch on a null enum throws. Tools it does
        // not know return null here and show nothing.
        final String toolKey = toolKeyOf(tool);
        if (toolKey == null) {
            return;
        }
        final UUID id = maid.m_20148_();
        final long now = maid.m_9236_().m_46467_();

        // 连续作业状态在冷却门前更新：被冷却吞掉的成功也算连续，continuous 语境不失连。
        final boolean continuous = updateContinuousState(id, now);

        // For example, with the last bubble at tick 1000, a call at 1500 is skipped because 500 is
        // less than 600, while a call at 1600 shows a bubble.
        final Long lastBubble = LAST_BUBBLE_TIME.get(id);
        if (lastBubble != null && now - lastBubble < BUBBLE_COOLDOWN_TICKS) {
            return;
        }

        final String tier = tierOf(maid);
        final String context = contextOf(stack, continuous);
        // Math.random() lies in [0, 1), so this is 1 or 2. A level 2 maid with a mortar in normal
        // context gets bubble.mortar.mid.normal.1 or .2.
        final int index = 1 + (int) (Math.random() * 2.0);
        final String langKey = "message.maidfactory.bubble." + toolKey + "." + tier + "." + context + "." + index;
        LAST_BUBBLE_TIME.put(id, now);
        maid.getChatBubbleManager().addTextChatBubble(langKey);
        // Keeps stamps up to 1200 ticks old, twice the cooldown, so any dropped entry was already
        // past its cooldown and removing it changes no outcome.
        sweepIfNeeded(LAST_BUBBLE_TIME, now, BUBBLE_COOLDOWN_TICKS * 2);
    }

    /**
     * 初次使用宣告：每种工具对每个女仆只说一次（锁写入女仆 NBT，重启
     * 不重复）。语言键为 {@code …bubble.<tool>.first}，与好感等级无关。
     * 不受冷却约束，但会重新开始随机气泡的冷却计时。
     */
    public static void tryShowFirstUse(EntityMaid maid, ToolType tool, ItemStack stack) {
        final String toolKey = toolKeyOf(tool);
        if (toolKey == null) {
            return;
        }
        final String nbtKey = "maidfactory_used_" + toolKey;
        // The flag lives in the maid's persistent data rather than in the maps, so clear does not
        // reset it and every later call for this tool returns here.
        if (maid.getPersistentData().m_128471_(nbtKey)) {
            return;
        }
        maid.getPersistentData().m_128379_(nbtKey, true);
        // 即刻并入随机气泡的冷却计时：宣告紧跟首次动作，不再叠加第二句。
        final UUID id = maid.m_20148_();
        final long now = maid.m_9236_().m_46467_();
        // Sharing LAST_BUBBLE_TIME means a tryShow within the next 600 ticks stays silent.
        LAST_BUBBLE_TIME.put(id, now);
        sweepIfNeeded(LAST_BUBBLE_TIME, now, BUBBLE_COOLDOWN_TICKS * 2);
        maid.getChatBubbleManager().addTextChatBubble("message.maidfactory.bubble." + toolKey + ".first");
    }

    /** 立即清理该 UUID 的全部内存条目。 */
    public static void clear(UUID id) {
        // With all three stamps gone, the next tryShow starts a fresh streak and has no cooldown
        // to wait out.
        LAST_BUBBLE_TIME.remove(id);
        LAST_SUCCESS_TIME.remove(id);
        CONTINUOUS_START.remove(id);
    }

    /**
     * 连续状态重置：清掉连续计时起点与上次成功时刻，
     * 气泡冷却时间戳保留。
     */
    public static void clearContinuousState(UUID id) {
        // Unlike clear, this leaves LAST_BUBBLE_TIME in place, so a running bubble cooldown
        // continues while the streak restarts.
        CONTINUOUS_START.remove(id);
        LAST_SUCCESS_TIME.remove(id);
    }

    /**
     * 跟随写入同步轻量清理一次过期条目。
     * 表小直接 return，表满时线性扫描被调用频率 = 集合增长频率，自然均摊。
     */
    private static void sweepIfNeeded(Map<UUID, Long> map, long now, int keepTicks) {
        // Below 256 entries nothing is removed, so stale stamps stay until the map grows to that
        // size.
        if (map.size() < SWEEP_THRESHOLD) {
            return;
        }
        // Drops entries more than keepTicks older than now. The caller's own entry was just
        // written with now, so it is never dropped.
        map.entrySet().removeIf(entry -> now - entry.getValue() > keepTicks);
    }

    /**
     * 本地连击计数：相邻执行间隔 &lt; {@link #CONTINUOUS_GAP_TICKS} 即累计，否则重置起点。
     *
     * @return 是否已连续作业达到 {@link #CONTINUOUS_DURATION_TICKS}。
     */
    private static boolean updateContinuousState(UUID id, long now) {
        final Long last = LAST_SUCCESS_TIME.get(id);
        // Writing the current stamp before the sweep keeps this maid's entry, so the retainAll
        // below never drops her streak start.
        LAST_SUCCESS_TIME.put(id, now);
        // Keeps 560 ticks, four times the 140-tick gap, so a removed stamp could not have extended
        // a streak anyway.
        sweepIfNeeded(LAST_SUCCESS_TIME, now, CONTINUOUS_GAP_TICKS * 4);
        // A streak start can be any age while the streak runs, so only starts whose last success
        // was swept (a streak that has ended) go.
        if (CONTINUOUS_START.size() >= SWEEP_THRESHOLD) {
            CONTINUOUS_START.keySet().retainAll(LAST_SUCCESS_TIME.keySet());
        }
        // Take successes at ticks 0, 100, 200 and so on. At 100 the gap is 100, under 140, so
        // start 0 is recorded and the result is false. Later calls each within 140 ticks return
        // false until tick 1200, where 1200 minus 0 reaches 1200 and the result is true. Any gap
        // of 140 or more removes the start.
        if (last != null && now - last < CONTINUOUS_GAP_TICKS) {
            final Long start = CONTINUOUS_START.get(id);
            if (start == null) {
                // The start is the previous success, not now, so the first gap already counts
                // toward the 1200 ticks.
                CONTINUOUS_START.put(id, last);
                return false;
            }
            return now - start >= CONTINUOUS_DURATION_TICKS;
        }
        CONTINUOUS_START.remove(id);
        return false;
    }

    /**
     * Levels of 1 and below, including 0, map to low; 2 maps to mid; 3 and above map to high.
     */
    private static String tierOf(EntityMaid maid) {
        final int level = maid.getFavorabilityManager().getLevel();
        if (level <= 1) {
            return "low";
        }
        if (level == 2) {
            return "mid";
        }
        return "high";
    }

    /** 优先级：低耐久（≤20%）> 连续作业 > 普通。 */
    private static String contextOf(ItemStack stack, boolean continuous) {
        // The durability context applies only to stacks that pass this check. remaining is 1 minus
        // the ratio of the two stack values: for example, 80 of 100 gives 0.2, which picks
        // durability even when continuous is true.
        if (stack.m_41763_()) {
            final float remaining = 1.0F - (float) stack.m_41773_() / stack.m_41776_();
            if (remaining <= 0.2F) {
                return "durability";
            }
        }
        if (continuous) {
            return "continuous";
        }
        return "normal";
    }

    /**
     * 由手持物品识别工具种类；空物品或不识别时返回 null。
     */
    @Nullable
    public static ToolType toolTypeOf(ItemStack stack) {
        // The empty check comes first, so an empty stack yields null without its item being
        // examined.
        if (stack.m_41619_()) {
            return null;
        }
        final Item item = stack.m_41720_();
        // Checks run in order and the first match wins, so the order decides the result if an item
        // is an instance of more than one of these types.
        if (item instanceof HandSawItem) {
            return ToolType.HAND_SAW;
        }
        if (item instanceof MortarItem) {
            return ToolType.MORTAR;
        }
        if (item instanceof CrusherMortarItem) {
            return ToolType.CRUSHER_MORTAR;
        }
        // 压锤统一按 DEPOT 变体识别。
        if (item instanceof PressHammerItem) {
            // This method never yields PRESS_HAMMER_BASIN; toolKeyOf maps both variants to the
            // same key.
            return ToolType.PRESS_HAMMER_DEPOT;
        }
        if (item instanceof InfusionGunItem) {
            return ToolType.INFUSION_GUN;
        }
        if (item instanceof StirringStaffItem) {
            return ToolType.STIRRING_STAFF;
        }
        if (item instanceof BellowsItem) {
            return ToolType.BELLOWS;
        }
        if (item instanceof PointerItem) {
            return ToolType.POINTER;
        }
        return null;
    }

    /** 语言键中的工具段；压锤两变体共用一组气泡，不识别的工具返回 null。 */
    private static String toolKeyOf(ToolType tool) {
        return switch (tool) {
            case HAND_SAW -> "hand_saw";
            case MORTAR -> "mortar";
            case CRUSHER_MORTAR -> "crusher_mortar";
            case PRESS_HAMMER_DEPOT, PRESS_HAMMER_BASIN -> "press_hammer";
            case INFUSION_GUN -> "infusion_gun";
            case STIRRING_STAFF -> "stirring_staff";
            case BELLOWS -> "bellows";
            case POINTER -> "pointer";
            // Any other ToolType constant lands here and yields null, which makes both show
            // methods return without a bubble.
            default -> null;
        };
    }
}
