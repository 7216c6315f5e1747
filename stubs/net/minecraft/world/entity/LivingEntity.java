// Stand-in for Minecraft's LivingEntity (host): hands, equipment slots and the item-use loop.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);
    /** Slots whose tool broke (broadcastBreakEvent), in order. */
    public final List<EquipmentSlot> brokenSlots = new ArrayList<>();
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(Level level) {
        super(level);
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slots.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        slots.put(slot, stack);
    }

    private static EquipmentSlot slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(slotOf(hand));
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(slotOf(hand), stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** broadcastBreakEvent: recorded */
    public void m_21166_(EquipmentSlot slot) {
        brokenSlots.add(slot);
    }

    /** startUsingItem: uses the hand's stack for the item's use duration (none when it has none) */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        int duration = stack.m_41619_() ? 0 : stack.m_41720_().m_8105_(stack);
        if (duration <= 0 || m_6117_()) return;
        useItem = stack;
        useItemRemaining = duration;
        usedHand = hand;
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** getUseItem */
    public ItemStack m_21211_() {
        return useItem;
    }

    /** getTicksUsingItem */
    public int m_21252_() {
        return m_6117_() ? useItem.m_41720_().m_8105_(useItem) - useItemRemaining : 0;
    }

    /** getUsedItemHand */
    public InteractionHand m_7655_() {
        return usedHand;
    }

    /**
     * One tick of the host's item-use loop: the item's onUseTick each tick, finishUsingItem when
     * the duration runs out (its return replaces the hand stack); a stack that left the hand stops.
     */
    public void tickUsingItem() {
        if (!m_6117_()) return;
        ItemStack hand = m_21120_(usedHand);
        if (hand.m_41720_() != useItem.m_41720_()) {
            m_5810_();
            return;
        }
        useItem = hand;
        if (useItemRemaining > 0) useItem.m_41720_().m_5929_(level, this, useItem, useItemRemaining);
        if (!m_6117_()) return;
        if (--useItemRemaining == 0 && !level.f_46443_) {
            ItemStack result = useItem.m_41720_().m_5922_(useItem, level, this);
            if (result != useItem) m_21008_(usedHand, result);
            m_5810_();
        }
    }

    /** releaseUsingItem: the item's releaseUsing with the ticks left, then stop */
    public void m_21253_() {
        if (m_6117_()) useItem.m_41720_().m_5551_(useItem, level, this, useItemRemaining);
        m_5810_();
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }
}
