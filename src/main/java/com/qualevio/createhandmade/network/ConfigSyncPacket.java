/*
 * Carries an int array of config values; the buffer constructor must read the array in the same
 * form that encode writes it.
 */
package com.qualevio.createhandmade.network;

import net.minecraft.network.FriendlyByteBuf;

public class ConfigSyncPacket {
    private final int[] values;

    public ConfigSyncPacket(int[] values) {
        this.values = values;
    }

    public ConfigSyncPacket(FriendlyByteBuf buf) {
        this.values = buf.m_130100_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130089_(values);
    }

    public int[] values() {
        return values;
    }
}
