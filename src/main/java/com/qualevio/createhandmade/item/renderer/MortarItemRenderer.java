/*
 * Draws a mortar-style item as three parts: the bowl from the item's own model, an optional
 * contents item, and a separate pestle model, all animated from the local player's use state.
 * render picks a parameter set by item class and turns the player's use ticks and the synced
 * server timings into a windup fraction and a pound fraction. It then nests pose transforms: a
 * first-person pose eased in by windup, an inner pose that lowers bowl and contents, and a pestle
 * raised by the pound. Two static counters, shared by every stack drawn, count pounds so the
 * contents keep turning across frames. The GUI display takes an early path that draws a fixed
 * arrangement.
 */
package com.qualevio.createhandmade.item.renderer;

import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.qualevio.createhandmade.item.CrusherMortarItem;
import com.qualevio.createhandmade.item.contents.MortarContents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renderer for the mortar and crusher mortar: the bowl with its contents and a
 * separate pestle model that is lifted and struck down while the item is used.
 *
 * <p>One renderer instance serves both item types. The per-item values, including
 * the pestle model ({@link #MORTAR_PESTLE} / {@link #CRUSHER_MORTAR_PESTLE}), are
 * held in immutable {@link MortarParams} records; the wind-up and pound timings
 * come from the server config of the respective item.
 */
public class MortarItemRenderer extends CustomRenderedItemModelRenderer {
    /**
     * Tilt about the same axis as the pestle spin, mirrored by side and scaled by windup, so it
     * reaches 25 degrees only at full windup.
     */
    private static final float TILT_DEGREES = 25.0f;
    // End of the active part of the pound cycle: the pestle rises until LIFT_END,
    // strikes down until SLAM_PHASE and rests for the remainder of the cycle.
    private static final float SLAM_PHASE = 0.6f;
    /**
     * With SLAM_PHASE 0.6 this is 0.45, so the rise takes three quarters of the active part and
     * the strike the last quarter (0.45 to 0.6).
     */
    private static final float LIFT_END = SLAM_PHASE * 0.75f;
    /**
     * Extra X shift added only for the left hand, scaled by windup, on top of the mirrored pestle
     * offset.
     */
    private static final float LEFT_PESTLE_X_CORRECTION = -1.0f / 16.0f;
    /**
     * Resting height of the pestle; it is also added to CONTENTS_Y_BASE to place the contents in
     * the non-GUI path.
     */
    private static final float PESTLE_Y_BASE = 1.0f / 16.0f;
    /**
     * Added to frontDistance in first person, so the item moves 0.4 + 0.1 = 0.5 back along Z at
     * full windup.
     */
    private static final float USING_Z_PUSH = 0.1f;
    private static final float CONTENTS_Y_BASE = 0.0f;

    /**
     * Builds a partial model under the create_hand_made namespace; called once per pestle model
     * when the class initialises.
     */
    private static PartialModel pestle(final String name) {
        return PartialModel.of(new ResourceLocation("create_hand_made", name));
    }

    /**
     * Per-mortar rendering parameters. Each instance carries an explicit
     * {@code pestleModel} and accessor methods expose derived values (e.g.
     * {@link #contentsXOffset()}).
     */
    private record MortarParams(
            float baseX,
            float baseY,
            float baseZ,
            float frontDistance,
            float poundAmplitude,
            float bowlDropFactor,
            float pestleXOffset,
            float pestleSpinDegrees,
            float contentsScale,
            float contentsSpinDegrees,
            float pestleDepthOffset,
            PartialModel pestleModel) {

        /** X offset for contents rendering — half the pestle's X offset. */
        float contentsXOffset() {
            // With pestleXOffset -1/20 this gives -1/40, so the contents follow the pestle's
            // sideways shift at half the distance.
            return this.pestleXOffset / 2.0f;
        }
    }

    private static final PartialModel MORTAR_PESTLE = pestle("item/mortar_pestle");
    private static final PartialModel CRUSHER_MORTAR_PESTLE = pestle("item/crusher_mortar_pestle");

    /**
     * Positional order follows the record components, so baseX is -0.9, frontDistance 0.4,
     * poundAmplitude 0.25, bowlDropFactor 0.5 and pestleDepthOffset 0.07.
     */
    private static final MortarParams MORTAR_PARAMS = new MortarParams(
            -0.9f, 0.0f, 0.0f, 0.4f, 0.25f, 0.5f,
            -1f / 20f, 45.0f, 0.25f, 45.0f, 0.07f,
            MORTAR_PESTLE);

    /**
     * Same numbers as MORTAR_PARAMS; only the pestle model differs.
     */
    private static final MortarParams CRUSHER_PARAMS = new MortarParams(
            -0.9f, 0.0f, 0.0f, 0.4f, 0.25f, 0.5f,
            -1f / 20f, 45.0f, 0.25f, 45.0f, 0.07f,
            CRUSHER_MORTAR_PESTLE);

    /** Selects the parameter set for the given item stack. */
    private static MortarParams paramsFor(final ItemStack stack) {
        return isCrusherMortar(stack) ? CRUSHER_PARAMS : MORTAR_PARAMS;
    }

    private static boolean isCrusherMortar(final ItemStack stack) {
        // Uses instanceof, so subclasses of CrusherMortarItem also get the crusher parameters and
        // timings.
        return stack.m_41720_() instanceof CrusherMortarItem;
    }

    /**
     * Pound count seen on the last in-use frame; a new count lower than this means a new use
     * began, and the count is reset to zero once the player stops using anything.
     */
    private static int lastPoundCountInUse = 0;
    /**
     * Grows by one per completed pound and is never reset; it sets the contents spin, so the
     * contents keep their angle between uses. It is shared by both mortar types.
     */
    private static int totalPounds = 0;

    @Override
    protected void render(
            final ItemStack stack,
            final CustomRenderedItemModel model,
            final PartialItemModelRenderer renderer,
            final ItemDisplayContext transformType,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int packedLight,
            final int packedOverlay) {
        final MortarParams params = paramsFor(stack);

        final Minecraft mc = Minecraft.m_91087_();
        final ItemRenderer itemRenderer = mc.m_91291_();
        final LocalPlayer player = mc.f_91074_;
        final boolean leftHanded = transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        final boolean firstPerson = leftHanded || transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        final boolean gui = transformType == ItemDisplayContext.GUI;

        final MortarContents contents = MortarContents.fromStack(stack);
        final boolean hasContents = contents != null && !contents.stack().m_41619_();

        // The hand drawn on the player's main-arm side is compared with the main hand, the other
        // with the off hand.
        final boolean mainArmLeft = player != null && player.m_5737_() == HumanoidArm.LEFT;
        // A left-hand draw for a left-armed player, or a right-hand draw for a right-armed one, is
        // the main hand; e.g. mainArmLeft false and leftHanded false gives MAIN_HAND.
        final InteractionHand hand = leftHanded == mainArmLeft ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // Animates only the first-person copy held in the hand the player is using, and only when
        // the player's active stack matches this stack; every other draw keeps windup and pound at
        // zero.
        final boolean usingItem = firstPerson
                && player != null
                && player.m_6117_()
                && player.m_7655_() == hand
                && ItemStack.m_150942_(player.m_21211_(), stack);

        float windup = 0.0f;
        float pound = 0.0f;
        int poundCount = 0;

        if (usingItem) {
            final boolean crusher = isCrusherMortar(stack);
            final int windupTicks = crusher
                    ? SyncedServerConfig.crusherMortarWindup()
                    : SyncedServerConfig.mortarWindup();
            // The cycle is clamped to at least one tick so the division and modulo below can't
            // divide by zero.
            final int cycle = Math.max(
                    1,
                    crusher
                            ? SyncedServerConfig.crusherMortarPoundCycle()
                            : SyncedServerConfig.mortarPoundCycle());
            final int elapsedTicks = player.m_21252_();

            // A windup of zero or less counts as already complete, which also avoids dividing by
            // zero; e.g. 5 of 10 windup ticks gives 0.5.
            windup = windupTicks <= 0 ? 1.0f : Math.min(1.0f, elapsedTicks / (float) windupTicks);

            // Ticks before windup ends clamp to zero, so no pound counts yet. E.g. windup 10,
            // cycle 10, elapsed 23: poundTicks 13, poundCount 1, local time 0.3.
            final int poundTicks = Math.max(0, elapsedTicks - windupTicks);
            poundCount = poundTicks / cycle;
            final float localPoundTime = (poundTicks % cycle) / (float) cycle;
            // Multiplying by windup keeps the pestle still until the windup has built up, and it
            // only reaches full height after windup.
            pound = poundCurve(localPoundTime) * windup;
            // A rising count adds only the difference (last 3, now 5 adds 2); a lower count means
            // a new use, so the whole new count is added.
            totalPounds += poundCount >= lastPoundCountInUse ? poundCount - lastPoundCountInUse : poundCount;
            lastPoundCountInUse = poundCount;
        } else if (player == null || !player.m_6117_()) {
            // Reset the last pound count when the player uses nothing (shared by both mortar
            // types). Other views of the stack drawn in the same frame, such as the hotbar, keep it.
            lastPoundCountInUse = 0;
        }

        // Both parameter sets hold a pestle model, so this is non-null unless the partial model
        // has no baked model; renderPestle skips null.
        final BakedModel pestle = params.pestleModel().get();
        // Mirrors every sideways offset and rotation for the left hand.
        final int side = leftHanded ? -1 : 1;
        float pestleXOffset = side * params.pestleXOffset() * windup;

        if (leftHanded) {
            pestleXOffset += LEFT_PESTLE_X_CORRECTION * windup;
        }

        // Outer pose, popped either at the end of the GUI branch or at the end of the method, so
        // all the transforms below are undone for the caller.
        ms.m_85836_();

        // Each rotation and translation here scales with windup, so at windup 0 the item keeps its
        // normal held pose and eases into the using pose as windup reaches 1.
        if (firstPerson) {
            final float orientT = windup;

            ms.m_252781_(Axis.f_252403_.m_252977_(side * -TILT_DEGREES * orientT));
            ms.m_252781_(Axis.f_252436_.m_252977_(side * 90.0f * orientT));

            final float baseX = side * params.baseX() * windup;
            final float baseY = params.baseY() * windup;
            final float baseZ = params.baseZ() * windup;

            ms.m_252880_(baseX, baseY, baseZ);

            ms.m_252880_(0.0f, 0.0f, -(params.frontDistance() + USING_Z_PUSH) * windup);
        }

        // In the GUI firstPerson and usingItem are false, so windup is 0 and both sideways offsets
        // are zero. The contents sit 0.5 along Z with no spin and the pestle rests unspun.
        if (gui) {
            renderBowl(itemRenderer, stack, model, ms, buffer, packedLight, packedOverlay);
            renderContents(
                    itemRenderer,
                    contents,
                    hasContents,
                    player,
                    ms,
                    buffer,
                    packedLight,
                    packedOverlay,
                    0.5f,
                    0,
                    params,
                    side * params.contentsXOffset() * windup);
            renderPestle(
                    itemRenderer,
                    stack,
                    pestle,
                    ms,
                    buffer,
                    packedLight,
                    packedOverlay,
                    pestleXOffset,
                    PESTLE_Y_BASE,
                    params.pestleDepthOffset(),
                    0.0f);
            ms.m_85849_();
            return;
        }

        // Inner pose so that the drop below moves only the contents and bowl; the pestle is drawn
        // after the pop and isn't lowered.
        ms.m_85836_();
        // At the peak of a pound the bowl drops 0.25 × 0.5 = 0.125 while the pestle rises 0.25, so
        // the two parts move apart.
        ms.m_252880_(0.0f, -params.poundAmplitude() * params.bowlDropFactor() * pound, 0.0f);
        renderContents(
                itemRenderer,
                contents,
                hasContents,
                player,
                ms,
                buffer,
                packedLight,
                packedOverlay,
                CONTENTS_Y_BASE + PESTLE_Y_BASE,
                totalPounds,
                params,
                side * params.contentsXOffset() * windup);
        renderBowl(itemRenderer, stack, model, ms, buffer, packedLight, packedOverlay);
        ms.m_85849_();

        // Pound 0 leaves the pestle at 1/16; e.g. pound 0.741 raises it to about 0.0625 + 0.185 =
        // 0.248.
        final float pestleY = PESTLE_Y_BASE + params.poundAmplitude() * pound;
        final float pestleSpinZ = params.pestleSpinDegrees() * windup;

        renderPestle(
                itemRenderer,
                stack,
                pestle,
                ms,
                buffer,
                packedLight,
                packedOverlay,
                pestleXOffset,
                pestleY,
                params.pestleDepthOffset(),
                pestleSpinZ);

        ms.m_85849_();
    }

    private static void renderBowl(
            final ItemRenderer itemRenderer,
            final ItemStack stack,
            final CustomRenderedItemModel model,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int packedLight,
            final int packedOverlay) {
        // Draws the item's original model with the NONE display context, so its placement comes
        // from the pose built in render.
        itemRenderer.m_115143_(
                stack,
                ItemDisplayContext.NONE,
                false,
                ms,
                buffer,
                packedLight,
                packedOverlay,
                model.getOriginalModel());
    }

    private static void renderPestle(
            final ItemRenderer itemRenderer,
            final ItemStack stack,
            final BakedModel pestle,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int packedLight,
            final int packedOverlay,
            final float x,
            final float y,
            final float z,
            final float rotZ) {
        // With no baked model the pestle is simply not drawn; bowl and contents still render.
        if (pestle == null) {
            return;
        }
        ms.m_85836_();
        ms.m_252880_(x, y, z);
        // Rotation applies after the translation, so the pestle spins about its own shifted origin
        // rather than the bowl's.
        ms.m_252781_(Axis.f_252403_.m_252977_(rotZ));
        itemRenderer.m_115143_(
                stack, ItemDisplayContext.NONE, false, ms, buffer, packedLight, packedOverlay, pestle);
        ms.m_85849_();
    }

    private static void renderContents(
            final ItemRenderer itemRenderer,
            final MortarContents contents,
            final boolean hasContents,
            final LocalPlayer player,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int packedLight,
            final int packedOverlay,
            final float baseZ,
            final int totalPounds,
            final MortarParams params,
            final float contentsX) {
        // Draws nothing when there are no contents or no local player; the player is needed for
        // its level in the draw call below.
        if (!hasContents || player == null) {
            return;
        }

        ms.m_85836_();
        // The parameter named baseZ is used as the Z offset: 0.5 in the GUI and CONTENTS_Y_BASE +
        // PESTLE_Y_BASE (1/16) otherwise.
        ms.m_252880_(contentsX, CONTENTS_Y_BASE, baseZ);
        // Scales the contents to a quarter; the -0.05 shift that follows is in scaled units, so it
        // moves them about 0.0125 before scaling.
        ms.m_85841_(params.contentsScale(), params.contentsScale(), params.contentsScale());
        ms.m_252880_(0.0f, -0.05f, 0.0f);
        // Each counted pound turns the contents a further 45 degrees; the GUI path passes 0 so it
        // never spins there.
        ms.m_252781_(Axis.f_252403_.m_252977_(totalPounds * params.contentsSpinDegrees()));

        itemRenderer.m_269128_(
                contents.stack(),
                ItemDisplayContext.FIXED,
                packedLight,
                packedOverlay,
                ms,
                buffer,
                player.m_9236_(),
                0);

        ms.m_85849_();
    }

    /**
     * Maps the 0..1 position in a pound cycle to pestle height: a smoothstep rise to 1 by
     * LIFT_END, a linear drop to 0 by SLAM_PHASE, then rest. E.g. t 0.3 gives normalized 0.667 and
     * about 0.741; t 0.525 gives 0.5; t 0.7 gives 0.
     */
    private static float poundCurve(final float t) {
        if (t < LIFT_END) {
            final float normalized = t / LIFT_END;

            // The smoothstep 3n² − 2n³ starts and ends the lift with zero slope, so the pestle
            // eases out of rest and into its peak.
            return normalized * normalized * (3.0f - 2.0f * normalized);
        }

        if (t < SLAM_PHASE) {
            final float normalized = (t - LIFT_END) / (SLAM_PHASE - LIFT_END);

            return 1.0f - normalized;
        }

        return 0.0f;
    }
}
