/*
 * Network payload that carries one hand-saw input stack and its output stacks. STREAM_CODEC writes
 * the input and then the outputs, and reads them back in the same order into the record
 * constructor. TYPE identifies the payload.
 */
package com.qualevio.createhandmade.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record HandSawRecipesPacket(ItemStack input, List<ItemStack> outputs) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HandSawRecipesPacket> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("create_hand_made", "hand_saw_recipes")
    );

    /**
     * The OPTIONAL item codecs accept empty stacks, so an empty input or empty list entries can
     * still be encoded and decoded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HandSawRecipesPacket> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC, HandSawRecipesPacket::input,
            ItemStack.OPTIONAL_LIST_STREAM_CODEC, HandSawRecipesPacket::outputs,
            HandSawRecipesPacket::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
