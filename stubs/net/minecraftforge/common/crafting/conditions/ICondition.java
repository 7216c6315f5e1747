// Stand-in for Forge's recipe conditions (host): the context a recipe is read in.
package net.minecraftforge.common.crafting.conditions;

public interface ICondition {
    interface IContext {
        IContext EMPTY = new IContext() {
        };
    }
}
