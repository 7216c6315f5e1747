/*
 * Draws the game's blur post-process behind the config screen. The blur chain is created on the
 * first frame and resized whenever the window size changes. After any failure the blur is turned
 * off for the rest of this instance's life. close frees the chain and resets the cached size.
 */
package com.qualevio.createhandmade.client.config;

import com.qualevio.createhandmade.CreateHandMade;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

public final class ScreenBackdrop implements AutoCloseable {

    private static final ResourceLocation BLUR = new ResourceLocation("shaders/post/blur.json");

    private PostChain blurChain;
    private boolean disabled;
    /**
     * -1 never matches a real window size, so the first blur always resizes the chain.
     */
    private int width = -1;
    private int height = -1;

    public void blur(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a loaded level or a main render target there is nothing to blur, so the call
        // does nothing.
        if (disabled || mc.f_91073_ == null || mc.m_91385_() == null) {
            return;
        }
        try {
            if (blurChain == null) {
                blurChain = new PostChain(mc.m_91097_(), mc.m_91098_(), mc.m_91385_(), BLUR);
                // A new chain has not been sized yet, so the cached width is invalidated to force
                // a resize below.
                width = -1;
            }
            int w = mc.m_91268_().m_85441_();
            int h = mc.m_91268_().m_85442_();
            if (w != width || h != height) {
                blurChain.m_110025_(w, h);
                width = w;
                height = h;
            }
            // Blending and depth testing are turned off before the chain is processed.
            RenderSystem.disableBlend();
            RenderSystem.disableDepthTest();
            RenderSystem.resetTextureMatrix();
            blurChain.m_110023_(partialTick);
            // The main render target is bound again after the blur passes, so later screen drawing
            // goes to it.
            mc.m_91385_().m_83947_(true);
        } catch (Throwable t) {
            // disabled is never cleared, so after one failure the blur is skipped on every later
            // frame, not retried.
            disabled = true;
            close();
            CreateHandMade.LOGGER.warn("[HandMade] 配置界面背景模糊不可用，已停用（界面不受影响）", t);
        }
    }

    @Override
    public void close() {
        if (blurChain != null) {
            try {
                blurChain.close();
            } catch (Throwable t) {
                CreateHandMade.LOGGER.debug("[HandMade] 释放模糊后处理链失败", t);
            }
            blurChain = null;
        }
        width = -1;
        height = -1;
    }
}
