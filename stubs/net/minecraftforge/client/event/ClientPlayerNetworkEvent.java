// Stand-in for Forge's ClientPlayerNetworkEvent (host): the client's connection to a server, here its end.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Fired when the client leaves a server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
