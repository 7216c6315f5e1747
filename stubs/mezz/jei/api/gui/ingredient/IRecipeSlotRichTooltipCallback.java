// Stand-in for JEI's IRecipeSlotRichTooltipCallback (plug-in host): adds lines to a hovered slot's tooltip.
package mezz.jei.api.gui.ingredient;

import mezz.jei.api.gui.builder.ITooltipBuilder;

public interface IRecipeSlotRichTooltipCallback {
    void onRichTooltip(IRecipeSlotView slot, ITooltipBuilder tooltip);
}
