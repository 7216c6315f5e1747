// Stand-in for EMI's EmiRecipeCategory (plug-in host): a recipe tab, its id and title.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EmiRecipeCategory {
    public final ResourceLocation id;

    public EmiRecipeCategory(ResourceLocation id, EmiStack icon) {
        this.id = id;
    }

    public Component getName() {
        return Component.m_237115_("emi.category." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }
}
