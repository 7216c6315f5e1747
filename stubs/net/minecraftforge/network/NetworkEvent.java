// Stand-in for Forge's network event context (host): what a packet handler is given.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /** Runs the work on the receiving side's main thread; the host has one thread. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Nothing here asks whether a packet went unhandled. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
