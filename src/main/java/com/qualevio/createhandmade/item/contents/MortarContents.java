package com.qualevio.createhandmade.item.contents;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The stack loaded in a mortar or crusher mortar, kept in the mortar's NBT under
 * {@link #NBT_CONTENTS}.
 */
public record MortarContents(ItemStack stack) {

	public static final String NBT_CONTENTS = "HandMadeMortarContents";

	public void writeToStack(ItemStack mortar) {
		// The whole stack is saved, count included, so a loaded batch comes back whole.
		mortar.m_41784_().m_128365_(NBT_CONTENTS, stack.m_41739_(new CompoundTag()));
	}

	/** The loaded contents, or {@code null} when nothing is loaded. */
	@Nullable
	public static MortarContents fromStack(ItemStack mortar) {
		CompoundTag tag = mortar.m_41783_();
		if (tag == null || !tag.m_128441_(NBT_CONTENTS)) return null;
		return new MortarContents(ItemStack.m_41712_(tag.m_128469_(NBT_CONTENTS)));
	}

	/** Like {@link #fromStack}, but a missing mortar or nothing loaded gives empty contents. */
	public static MortarContents fromStackOrEmpty(@Nullable ItemStack mortar) {
		MortarContents contents = mortar == null ? null : fromStack(mortar);
		return contents != null ? contents : new MortarContents(ItemStack.f_41583_);
	}

	public static void clearFromStack(ItemStack mortar) {
		mortar.m_41749_(NBT_CONTENTS);
	}
}
