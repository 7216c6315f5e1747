// Stand-in for catnip's GuiGameElement (Create library): a block or item drawn in a GUI; rendering records
// what was drawn, where and at what scale.
package net.createmod.catnip.gui.element;

import net.createmod.catnip.gui.ILightingSettings;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class GuiGameElement {
    public static GuiRenderBuilder of(BlockState state) {
        return new GuiRenderBuilder(state);
    }

    public static GuiRenderBuilder of(ItemStack stack) {
        return new GuiRenderBuilder(stack);
    }

    public static final class GuiRenderBuilder {
        private final Object subject;
        private double x;
        private double y;
        private double z;
        private double scale = 1;

        private GuiRenderBuilder(Object subject) {
            this.subject = subject;
        }

        /**
         * Ignores the settings, while catnip lights the drawn model with them.
         */
        public GuiRenderBuilder lighting(ILightingSettings lighting) {
            return this;
        }

        public GuiRenderBuilder at(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /**
         * Replaces the position set by at; catnip keeps both and applies this offset after
         * scaling, in scaled units.
         */
        public GuiRenderBuilder atLocal(double x, double y, double z) {
            return at((float) x, (float) y, (float) z);
        }

        public GuiRenderBuilder scale(double scale) {
            this.scale = scale;
            return this;
        }

        public void render(GuiGraphics graphics) {
            graphics.record("element", subject, x, y, z, scale);
        }
    }
}
