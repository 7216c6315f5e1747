// Stand-in for Minecraft's IntegratedServer (host): the server inside a singleplayer client.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(RecipeManager recipes) {
        super(recipes);
    }
}
