package com.jalbefen.maidfactory.behavior;

import com.qualevio.createhandmade.CreateHandMade;
import com.qualevio.createhandmade.enchantment.BatchCrafting;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Centralises the refusal that any maid behaviour must output when it finds
 * the working tool has a batch size greater than one (Create Hand Made's
 * batch crafting).
 *
 * Refusal is gated on three layers so it doesn't spam:
 * <ol>
 *   <li>Per-maid 1200-tick cooldown — the maid says this at most once per minute.</li>
 *   <li>One of three localised lines is picked at random per refusal.</li>
 *   <li>Audience is server players within 32 blocks (squared distance
 *       {@link #MESSAGE_RANGE_SQR}) at the moment of the refusal.</li>
 * </ol>
 */
public final class MaidBatchCraftingBlocker {

    /**
     * 1200 ticks is one minute at 20 ticks per second; only differences in the maid level's game
     * time are compared against it.
     */
    private static final long REFUSAL_COOLDOWN_TICKS = 1200L;
    /**
     * Distance is compared squared to avoid a square root: 32 * 32 = 1024.
     */
    private static final double MESSAGE_RANGE_SQR = 1024.0D;
    /**
     * The map is only swept once it holds this many entries, so small worlds never pay for the
     * iteration.
     */
    private static final int CLEANUP_THRESHOLD = 256;

    /**
     * Static and keyed by maid UUID, so it spans all levels; entries stay until forget() or a
     * sweep removes them.
     */
    private static final Map<UUID, Long> LAST_REFUSAL = new ConcurrentHashMap<>();

    private static final String[] REFUSAL_KEYS = {
            "message.create_hand_made.maid.refuse_batch.0",
            "message.create_hand_made.maid.refuse_batch.1",
            "message.create_hand_made.maid.refuse_batch.2"
    };

    private MaidBatchCraftingBlocker() {}

    /**
     * Returns true if the maid should refuse to use the given tool.
     * Side effect: when the tool carries batch crafting and the per-maid
     * cooldown has elapsed, records the refusal timestamp and broadcasts a
     * localised refusal line to nearby players. Refusals during the cooldown
     * neither broadcast nor update the timestamp.
     */
    public static boolean checkAndRefuse(EntityMaid maid, ItemStack tool) {
        if (tool.m_41619_()) {
            return false;
        }
        // A batch size of one or less counts as ordinary use, so nothing is refused.
        if (BatchCrafting.getBatchSize(tool) <= 1) {
            return false;
        }

        long now = maid.m_9236_().m_46467_();
        UUID id = maid.m_20148_();
        Long last = LAST_REFUSAL.get(id);
        // Inside the window the refusal still returns true but stays silent and does not move the
        // timestamp, so lines are spoken at most every 1200 ticks from the last spoken one, not
        // from the latest attempt.
        if (last != null && now - last < REFUSAL_COOLDOWN_TICKS) {
            return true;
        }
        // Recorded before the sweep, so the sweep (which drops entries at least 1200 ticks old)
        // never removes this fresh entry, whose age is 0.
        LAST_REFUSAL.put(id, now);
        cleanupIfNeeded(now);

        // Index is 0, 1 or 2, one per localised key.
        int idx = maid.m_9236_().f_46441_.m_188503_(REFUSAL_KEYS.length);
        Component line = Component.m_237115_(REFUSAL_KEYS[idx]);
        Component msg = Component.m_237113_("<" + maid.m_7755_().getString() + "> ").m_7220_(line);
        // On a non-server level the timestamp is still recorded, but nobody receives the line.
        if (maid.m_9236_() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20238_(maid.m_20182_()) <= MESSAGE_RANGE_SQR) {
                    player.m_5661_(msg, false);
                }
            }
        }
        CreateHandMade.debug("Maid {} refused batch crafting tool", maid.m_19879_());
        return true;
    }

    /**
     * Forget the cached refusal timestamp for a maid that has been removed
     * or whose task changed. Safe to call with a null or unknown UUID.
     */
    public static void forget(UUID maidId) {
        if (maidId != null) {
            LAST_REFUSAL.remove(maidId);
        }
    }

    private static void cleanupIfNeeded(long now) {
        if (LAST_REFUSAL.size() < CLEANUP_THRESHOLD) {
            return;
        }
        Iterator<Map.Entry<UUID, Long>> it = LAST_REFUSAL.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            if (now - entry.getValue() >= REFUSAL_COOLDOWN_TICKS) {
                it.remove();
            }
        }
    }
}
