// Stand-in for Create's ItemApplicationRecipe (outside code): a held item applied to a target item.
package com.simibubi.create.content.kinetics.deployer;

import com.google.gson.JsonObject;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder.ProcessingRecipeParams;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class ItemApplicationRecipe extends ProcessingRecipe<RecipeWrapper> {
    private boolean keepHeldItem;

    public ItemApplicationRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
    }

    /** matches: the target in slot 0, the held item in slot 1 */
    @Override
    public boolean m_5818_(Container inv, Level level) {
        return ingredients.get(0).test(inv.m_8020_(0)) && ingredients.get(1).test(inv.m_8020_(1));
    }

    /** Whether the held item stays (JSON "keepHeldItem") rather than being used up. */
    public boolean shouldKeepHeldItem() {
        return keepHeldItem;
    }

    @Override
    protected int getMaxInputCount() {
        return 2;
    }

    @Override
    protected int getMaxOutputCount() {
        return 4;
    }

    @Override
    public void readAdditional(JsonObject json) {
        keepHeldItem = GsonHelper.m_13855_(json, "keepHeldItem", false);
    }

    @Override
    public void readAdditional(FriendlyByteBuf buffer) {
        keepHeldItem = buffer.readBoolean();
    }

    @Override
    public void writeAdditional(FriendlyByteBuf buffer) {
        buffer.writeBoolean(keepHeldItem);
    }
}
