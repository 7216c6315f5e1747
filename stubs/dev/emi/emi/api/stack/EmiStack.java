// Stand-in for EMI's EmiStack (plug-in host): one item or fluid with its amount and the chance it comes out.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(null, 0);
    private final Object key;
    private final long amount;
    private float chance = 1;

    private EmiStack(Object key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) {
        // Only the item and count are kept, and the fluid overload also drops its nbt argument;
        // EMI's stacks keep the NBT.
        return stack.m_41619_() ? EMPTY : new EmiStack(stack.m_41720_(), stack.m_41613_());
    }

    public static EmiStack of(Fluid fluid, CompoundTag nbt, long amount) {
        return new EmiStack(fluid, amount);
    }

    /** The item or fluid. */
    public Object getKey() {
        return key;
    }

    public float getChance() {
        return chance;
    }

    public EmiStack setChance(float chance) {
        this.chance = chance;
        return this;
    }

    @Override
    public boolean isEmpty() {
        return key == null || amount <= 0;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }
}
