package com.qualevio.createhandmade.api;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Durability damage for hand-made tools.
 */
public final class ToolDamage {
    private ToolDamage() {}

    /** Damage the tool by one; for players the break event goes to the slot of the used hand. */
    public static void breakTool(ItemStack stack, LivingEntity entity) {
        // Does nothing for a null stack, a null entity, or when m_41619_ is true.
        if (stack == null || stack.m_41619_() || entity == null) {
            return;
        }
        if (entity instanceof Player player) {
            // The break callback's slot follows m_7655_: MAIN_HAND maps to MAINHAND, and any other
            // value maps to OFFHAND.
            var slot = player.m_7655_() == InteractionHand.MAIN_HAND
                ? EquipmentSlot.MAINHAND
                : EquipmentSlot.OFFHAND;
            stack.m_41622_(1, player, e -> e.m_21166_(slot));
        } else {
            // Other entities take the same one point of damage, with a break callback that does
            // nothing.
            stack.m_41622_(1, entity, e -> {});
        }
    }
}
