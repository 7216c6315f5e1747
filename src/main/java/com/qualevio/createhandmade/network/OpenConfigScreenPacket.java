package com.qualevio.createhandmade.network;

import net.minecraft.network.FriendlyByteBuf;

/** Empty packet used to open the config screen. */
public class OpenConfigScreenPacket {

    public OpenConfigScreenPacket() {
    }

    /**
     * Reads nothing, matching encode. The packet has no payload, so arriving at all is the whole
     * message.
     */
    public OpenConfigScreenPacket(FriendlyByteBuf buffer) {
        // Nothing to read
    }

    public void encode(FriendlyByteBuf buffer) {
        // Nothing to write
    }
}
