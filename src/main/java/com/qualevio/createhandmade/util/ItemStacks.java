/*
 * Helpers for reading a stack's tag. Key pairs an item with a copy of its tag so that stacks can
 * be compared or used as hash keys, and the getters return 0, false or an empty string when the
 * stack has no tag.
 */
package com.qualevio.createhandmade.util;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 物品堆/NBT 小工具。无状态工具方法，集中到一处避免各自重复实现。
 */
public final class ItemStacks {

    private ItemStacks() {
    }

    /**
     * 物品类型 + NBT 副本的判等键：同 item 且 NBT 相等即视为相同。
     */
    public record Key(Item item, @Nullable CompoundTag tag) {

        public static Key of(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            // Copying the tag keeps the key apart from later edits to the stack's own tag.
            return new Key(stack.m_41720_(), tag == null ? null : tag.m_6426_());
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (other instanceof Key key) {
                // Items are compared by reference and tags by equals, so two tagless stacks of the
                // same item give equal keys.
                return item == key.item && Objects.equals(tag, key.tag);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Equal keys share the same item object and equal tags, so their hashes match; a null
            // tag counts as 0.
            return item.hashCode() * 31 + (tag == null ? 0 : tag.hashCode());
        }
    }

    public static int getInt(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_(key);
    }

    public static boolean getBoolean(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(key);
    }

    public static String getString(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(key);
    }
}
