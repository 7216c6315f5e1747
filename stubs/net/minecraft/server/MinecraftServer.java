// Stand-in for Minecraft's MinecraftServer (host): recipes, the overworld and the player list.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final RecipeManager recipes;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList players = new PlayerList();

    public MinecraftServer(RecipeManager recipes) {
        this.recipes = recipes;
    }

    /** getRecipeManager */
    public RecipeManager m_129894_() {
        return recipes;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return players;
    }

    /** Runs a task on the server thread; here, the calling thread. */
    public void execute(Runnable task) {
        task.run();
    }
}
