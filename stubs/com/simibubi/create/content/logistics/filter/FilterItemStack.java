// Stand-in for Create's FilterItemStack (outside code): tests stacks against a filter item or a plain item.
package com.simibubi.create.content.logistics.filter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A filter item keeps Create's list layout: tag "Items" holds an item-handler compound whose "Items"
 * list has one item compound per slot; "Blacklist" and "RespectNBT" are booleans.
 */
public class FilterItemStack {
    private final ItemStack filter;
    private final List<FilterItemStack> contained = new ArrayList<>();
    private boolean blacklist;
    private boolean respectNbt;

    protected FilterItemStack(ItemStack filter) {
        this.filter = filter.m_41777_();
        if (!(filter.m_41720_() instanceof FilterItem) || !filter.m_41782_()) return;
        CompoundTag tag = filter.m_41783_();
        ListTag items = tag.m_128469_("Items").m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = ItemStack.m_41712_(items.m_128728_(i));
            if (!s.m_41619_()) contained.add(new FilterItemStack(s));
        }
        blacklist = tag.m_128471_("Blacklist");
        respectNbt = tag.m_128471_("RespectNBT");
    }

    public static FilterItemStack of(ItemStack filter) {
        return new FilterItemStack(filter);
    }

    /** An empty filter, or a filter item listing nothing, passes everything. */
    public boolean test(Level level, ItemStack stack) {
        return test(level, stack, false);
    }

    private boolean test(Level level, ItemStack stack, boolean matchNbt) {
        if (filter.m_41619_()) return true;
        if (!(filter.m_41720_() instanceof FilterItem)) {
            return matchNbt ? ItemStack.m_150942_(filter, stack) : ItemStack.m_41656_(filter, stack);
        }
        if (contained.isEmpty()) return true;
        for (FilterItemStack f : contained) {
            if (f.test(level, stack, respectNbt)) return !blacklist;
        }
        return blacklist;
    }
}
