// Stand-in for Create's FilterItem (outside code): an item whose NBT lists the items it lets through.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.Item;

public class FilterItem extends Item {
    public FilterItem(Properties properties) {
        super(properties);
    }
}
