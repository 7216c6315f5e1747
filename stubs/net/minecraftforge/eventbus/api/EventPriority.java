// Stand-in for Forge's listener priorities (host); listeners run in registration order.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    NORMAL
}
