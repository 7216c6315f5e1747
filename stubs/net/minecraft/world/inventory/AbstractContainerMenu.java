// Stand-in for Minecraft's AbstractContainerMenu (host): an open menu; nothing is synced here.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    /** broadcastChanges: sends slot changes to the client; no client here */
    public void m_38946_() {
    }
}
