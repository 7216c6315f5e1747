/*
 * Holds one optional callback that decides how a tool held by a living entity takes damage.
 * Callers use damageToolWithMaidRules and apply their own damage handling whenever it returns
 * false. The callback slot is shared static state: registerToolDamage writes it, and each damage
 * call reads it.
 */
package com.qualevio.createhandmade.compat;

import com.qualevio.createhandmade.CreateHandMade;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 供女仆模组注册工具记损钩子的静态挂点。
 *
 * <p>全部 static 方法 + 单个 volatile 槽位；未注册时槽位为 {@code null}，
 * 调用方得到 false 并走自身兜底逻辑。
 */
public final class MaidApiHooks {

    /** 未注册时为 null。 */
    private static volatile MaidToolDamage toolDamage;

    private MaidApiHooks() {
    }

    /** 注册（或替换）工具记损钩子。 */
    public static void registerToolDamage(MaidToolDamage hook) {
        toolDamage = hook;
    }

    /**
     * 经已注册的钩子对工具记损。
     *
     * @return true = 钩子已处理；false = 未注册、钩子未处理或钩子抛出异常，调用方走兜底。
     */
    public static boolean damageToolWithMaidRules(ItemStack tool, LivingEntity entity, int amount) {
        // The volatile slot is read once so a concurrent re-registration cannot swap the hook
        // between the null check and the call.
        MaidToolDamage hook = toolDamage;
        if (hook == null) {
            return false;
        }
        try {
            return hook.damage(tool, entity, amount);
        } catch (Throwable t) {
            // 防御：钩子异常不影响兜底流程。
            CreateHandMade.LOGGER.warn("[HandMade] maid tool damage hook failed, falling back", t);
            return false;
        }
    }

    /** 工具记损契约（参数均为原版类型）。返回 true 表示已处理。 */
    @FunctionalInterface
    public interface MaidToolDamage {
        boolean damage(ItemStack tool, LivingEntity holder, int amount);
    }
}
