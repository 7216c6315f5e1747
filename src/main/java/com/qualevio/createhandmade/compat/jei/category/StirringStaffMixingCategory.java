package com.qualevio.createhandmade.compat.jei.category;

import com.qualevio.createhandmade.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.compat.jei.category.BasinCategory;
import com.simibubi.create.compat.jei.category.CreateRecipeCategory;
import com.simibubi.create.compat.jei.category.animations.AnimatedBlazeBurner;
import com.simibubi.create.compat.jei.category.animations.AnimatedKinetics;
import com.simibubi.create.content.processing.basin.BasinRecipe;
import com.simibubi.create.content.processing.recipe.HeatCondition;

import javax.annotation.ParametersAreNonnullByDefault;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * Basin mixing category that, on top of the inherited basin drawing, paints a Create basin
 * model, a blaze burner when the recipe needs heat, and a bobbing stirring staff above the basin.
 *
 * <p>The {@link MixingType} picks the variant; {@code AUTO_SHAPELESS} passes {@code false}
 * to the basin category, the other variants pass {@code true}.
 */
@ParametersAreNonnullByDefault
public class StirringStaffMixingCategory extends BasinCategory {

    public enum MixingType {
        MIXING,
        AUTO_SHAPELESS, // 形状无关
        AUTO_BREWING    // 药水
    }

    // ── INFO factories ────────────────

    public static StirringStaffMixingCategory standard(Info<BasinRecipe> info) {
        return new StirringStaffMixingCategory(info, MixingType.MIXING);
    }

    public static StirringStaffMixingCategory autoShapeless(Info<BasinRecipe> info) {
        return new StirringStaffMixingCategory(info, MixingType.AUTO_SHAPELESS);
    }

    public static StirringStaffMixingCategory autoBrewing(Info<BasinRecipe> info) {
        return new StirringStaffMixingCategory(info, MixingType.AUTO_BREWING);
    }

    private final AnimatedBlazeBurner heater = new AnimatedBlazeBurner();
    private final MixingType type;

    protected StirringStaffMixingCategory(Info<BasinRecipe> info, MixingType type) {
        // Only AUTO_SHAPELESS passes false. Within this class, that flag is the only thing the
        // variant changes; draw() is the same for all three.
        super(info, type != MixingType.AUTO_SHAPELESS);
        this.type = type;
    }

    @Override
    public void draw(BasinRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        // Inherited drawing goes first so the basin, burner and staff paint over it.
        super.draw(recipe, slots, graphics, mouseX, mouseY);

        PoseStack ms = graphics.m_280168_();

        // Basin model, centred horizontally and tilted for an isometric view.
        ms.m_85836_();
        // The +3 px matches the burner's x. Z 100 keeps the basin above the background, and the
        // staff at z 200 stays above the basin.
        ms.m_252880_(getBackground().getWidth() / 2f + 3f, 34, 100.f);
        ms.m_252781_(Axis.f_252529_.m_252977_(-15.5f));
        ms.m_252781_(Axis.f_252436_.m_252977_(22.5f));
        GuiGameElement.of(AllBlocks.BASIN.getDefaultState())
                .lighting(AnimatedKinetics.DEFAULT_LIGHTING)
                .atLocal(0, 1.65, 0)
                .scale(23)
                .render(graphics);
        // Restores the pose so the burner and staff are not rotated.
        ms.m_85849_();

        // Blaze burner only when the recipe requires heat.
        if (!recipe.getRequiredHeat().equals(HeatCondition.NONE))
            heater.withHeat(recipe.getRequiredHeat().visualizeAsBlazeBurner())
                    .draw(graphics, getBackground().getWidth() / 2 + 3, 55);

        // Stirring staff above the basin with a +/-3 px vertical bob.
        float partials = AnimationTickHolder.getPartialTicks();
        int t = AnimationTickHolder.getTicks();
        // Ticks plus partial ticks give smooth motion. A rate of 0.4 gives a period of about 15.7
        // ticks, and the staff's y swings between 12 and 18.
        float bobDy = (float) Math.sin((t + partials) * 0.4f) * 3f;
        // A fresh stack is built every frame.
        ItemStack staff = new ItemStack(ModItems.STIRRING_STAFF.get());
        GuiGameElement.of(staff)
                .at(getBackground().getWidth() / 2f + 3f, 15f + bobDy, 200f)
                .scale(2.0)
                .render(graphics);

    }
}
