// Stand-in for Forge's RecipeWrapper (host): an item handler seen as a recipe Container.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * This stub only reads the handler; Forge's wrapper also sets and removes stacks.
 */
public class RecipeWrapper implements Container {
    protected final IItemHandlerModifiable inv;

    public RecipeWrapper(IItemHandlerModifiable inv) {
        this.inv = inv;
    }

    public int m_6643_() {
        return inv.getSlots();
    }

    public ItemStack m_8020_(int slot) {
        return inv.getStackInSlot(slot);
    }

    public boolean m_7983_() {
        for (int i = 0; i < inv.getSlots(); i++) if (!inv.getStackInSlot(i).m_41619_()) return false;
        return true;
    }
}
