/*
 * Client-only rendering hooks for the mod's hand tools. An item decorator draws a fluid-level bar
 * over infusion gun stacks in item slots. Two RenderHandEvent listeners cancel the first-person
 * render of one hand in certain use situations. One applies while a hand saw is being used from
 * the main hand; the other applies while a bellows is in use and the other hand holds a medium the
 * registry recognises. The listeners run on the Forge event bus. The decorator is registered once
 * through the mod-bus registration event.
 */
package com.qualevio.createhandmade.client;

import com.qualevio.createhandmade.bellows.BellowsMediaRegistry;
import com.qualevio.createhandmade.item.BellowsItem;
import com.qualevio.createhandmade.item.HandSawItem;
import com.qualevio.createhandmade.item.InfusionGunItem;
import com.qualevio.createhandmade.item.contents.InfusionGunContents;
import com.qualevio.createhandmade.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class HandRenderHandlers {
    private HandRenderHandlers() {}

    /**
     * Draws a two-pixel bar along the lower part of the slot, with a dark track and a part filled
     * in the fluid's tint, scaled to how full the gun is.
     */
    public static class InfusionGunDecorator implements IItemDecorator {
        @Override
        public boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
            // Returning false for any other item tells Forge this decorator drew nothing.
            if (!(stack.m_41720_() instanceof InfusionGunItem)) return false;

            InfusionGunContents contents = InfusionGunItem.getContents(stack);
            // An empty gun gets no bar at all, not even the background track.
            if (contents.isEmpty()) return false;

            // The fill fraction relative to capacity; for example a gun at half of CAPACITY gives
            // 0.5.
            float ratio = contents.fluid().getAmount() / (float) InfusionGunContents.CAPACITY;
            int barHeight = 2;
            int barX = xOffset + 2;
            int barY = yOffset + 13;
            int barWidth = 12;

            int fluidColor = IClientFluidTypeExtensions.of(contents.fluid().getFluid()).getTintColor(contents.fluid());
            // A half-transparent black track is drawn across the full 12-pixel width first, so the
            // unfilled part stays visible.
            guiGraphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0x80000000);

            // The cast truncates, so 0.5 gives 6 pixels and any fraction below 1/12 gives 0, which
            // shows only the track.
            int filledWidth = (int) (barWidth * ratio);
            // The fluid's RGB tint is kept, and its alpha is replaced with a fixed 0xCC so the
            // fill is always mostly opaque.
            int fillColor = 0xCC000000 | (fluidColor & 0x00FFFFFF);
            guiGraphics.m_280509_(barX, barY, barX + filledWidth, barY + barHeight, fillColor);

            return true;
        }
    }

    /**
     * Hides the off-hand render while the held hand saw is being used from the main hand.
     */
    @Mod.EventBusSubscriber(modid = "create_hand_made", value = Dist.CLIENT)
    public static class HandSaw {
        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            // Only the off-hand render pass is affected; the main-hand pass always draws normally.
            if (event.getHand() != InteractionHand.OFF_HAND) {
                return;
            }
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) {
                return;
            }
            if (!(player.m_21205_().m_41720_() instanceof HandSawItem)) {
                return;
            }
            if (!player.m_6117_()) {
                return;
            }
            if (player.m_7655_() != InteractionHand.MAIN_HAND) {
                return;
            }
            // This is a reference comparison, so it only passes when the stack in use is the very
            // main-hand stack object.
            if (player.m_21211_() != player.m_21205_()) {
                return;
            }
            // With nothing in the off hand there is nothing to hide, so the event is left alone.
            if (player.m_21206_().m_41619_()) {
                return;
            }
            event.setCanceled(true);
        }
    }

    /**
     * Hides whichever hand is opposite the in-use bellows, but only when that hand holds a medium
     * the bellows registry can resolve.
     */
    @Mod.EventBusSubscriber(modid = "create_hand_made", value = Dist.CLIENT)
    public static class Bellows {
        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) {
                return;
            }
            if (!player.m_6117_()) {
                return;
            }
            ItemStack used = player.m_21211_();
            if (!(used.m_41720_() instanceof BellowsItem)) {
                return;
            }
            InteractionHand bellowsHand = player.m_7655_();
            // The medium is in the hand not using the bellows; for example, a bellows used from
            // the off hand makes MAIN_HAND the media hand.
            InteractionHand mediaHand = bellowsHand == InteractionHand.MAIN_HAND
                    ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND;
            if (event.getHand() != mediaHand) {
                return;
            }
            ItemStack media = player.m_21120_(mediaHand);
            if (media.m_41619_()) {
                return;
            }
            // A null result means the held item is not a recognised bellows medium, so that hand
            // still renders.
            if (BellowsMediaRegistry.resolve(media) == null) {
                return;
            }
            event.setCanceled(true);
        }
    }

    /**
     * Listens on the mod bus, where item decorations are registered during client setup.
     */
    @Mod.EventBusSubscriber(modid = "create_hand_made", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Decorators {
        @SubscribeEvent
        public static void onRegisterItemDecorations(RegisterItemDecorationsEvent event) {
            event.register(ModItems.INFUSION_GUN.get(), new InfusionGunDecorator());
        }
    }
}
