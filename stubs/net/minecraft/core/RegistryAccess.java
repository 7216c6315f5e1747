// Stand-in for Minecraft's RegistryAccess (host): the registries a level sees; recipes take it to build results.
package net.minecraft.core;

public interface RegistryAccess {
}
