// Stand-in for Minecraft's GuiGraphics (host): keeps each draw call (op and arguments) and draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Call(String op, List<Object> args) {
    }

    public final List<Call> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public void record(String op, Object... args) {
        calls.add(new Call(op, Arrays.asList(args)));
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        record("fill", x0, y0, x1, y1, color);
    }

    /** drawString: returns the x where the text ends */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("text", text.getString(), x, y, color);
        return x + font.m_92852_(text);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        record("item", stack, x, y);
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        record("tooltip", lines.stream().map(Component::getString).toList(), x, y);
    }
}
