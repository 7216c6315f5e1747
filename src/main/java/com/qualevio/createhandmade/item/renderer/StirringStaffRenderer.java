/*
 * Draws the stirring staff from its original model, and in first person while in use moves it into
 * a stirring pose and traces a small circle. Windup and processing times come from the synced
 * server config; windup eases the pose in and the circle fades in over a few ticks after windup.
 * The circle period splits the processing time into a whole number of turns of about 20 ticks. Any
 * other draw renders the model without added transforms.
 */
package com.qualevio.createhandmade.item.renderer;

import com.qualevio.createhandmade.config.SyncedServerConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class StirringStaffRenderer extends CustomRenderedItemModelRenderer {
	private static final float POS_X = -0.8f;
	private static final float POS_Y = 0.8f;
	private static final float POS_Z = 0.8f;
	private static final float STIR_CIRCLE_RADIUS = 0.1f;
	private static final float STIR_CIRCLE_TARGET_TICKS = 20.0f;
	private static final float STIR_CIRCLE_MIN_PERIOD_TICKS = 5.0f;
	private static final float STIR_CIRCLE_FADE_IN_TICKS = 3.0f;

	@Override
	protected void render(final ItemStack stack, final CustomRenderedItemModel model, final PartialItemModelRenderer renderer,
		final ItemDisplayContext transformType, final PoseStack ms, final MultiBufferSource buffer, final int packedLight, final int packedOverlay) {

		final var mc = Minecraft.m_91087_();
		final var itemRenderer = mc.m_91291_();
		final var player = mc.f_91074_;
		final boolean leftHanded = transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
		final boolean firstPerson = leftHanded || transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
		boolean usingItem = false;
		float windup = 0.0f;
		// Stays -1 and processingTicks stays 1 when the staff isn't being used; neither is read in
		// that case.
		int usedTicks = -1;
		float circleStrength = 0.0f;
		int processingTicks = 1;

		if (firstPerson && player != null && player.m_6117_() && ItemStack.m_150942_(player.m_21211_(), stack)) {
			usingItem = true;
			// Clamped to at least one tick, so a zero config gives a one-tick windup rather than
			// dividing by zero.
			final int windupTicks = Math.max(1, SyncedServerConfig.stirringStaffWindup());
			processingTicks = Math.max(1, SyncedServerConfig.stirringStaffProcessing());
			final int elapsedTicks = player.m_21252_();
			windup = Math.min(1.0f, (float) elapsedTicks / windupTicks);
			// Negative or zero until windup ends; circleStrength is then 0, so the circle offsets
			// vanish even though the modulo below can go negative.
			usedTicks = elapsedTicks - windupTicks;
			// Fades the circle in over three ticks after windup: one tick in gives 1/3, three or
			// more give 1.
			circleStrength = usedTicks <= 0 ? 0.0f : Math.min(1.0f, usedTicks / STIR_CIRCLE_FADE_IN_TICKS);
		}

		ms.m_85836_();

		if (usingItem && windup > 0.0f) {
			final int side = leftHanded ? -1 : 1;

			// Rounds to whole turns, at least one: processing 100 gives 5 turns of 20 ticks; 50
			// gives round(2.5) = 3 turns of about 16.7 ticks.
			final float rotationCount = Math.max(1.0f, Math.round(processingTicks / STIR_CIRCLE_TARGET_TICKS));
			// The period never drops below 5 ticks, however short the processing time.
			final float stirPeriodTicks = Math.max(STIR_CIRCLE_MIN_PERIOD_TICKS, processingTicks / rotationCount);
			final float stirTime = (usedTicks % stirPeriodTicks) / stirPeriodTicks;
			final float angle = stirTime * (float) (Math.PI * 2.0f);

			final float circleX = (float) Math.sin(angle) * STIR_CIRCLE_RADIUS * circleStrength;
			final float circleZ = (float) Math.cos(angle) * STIR_CIRCLE_RADIUS * circleStrength * side;

			// Base offset scaled by windup plus the circle; X is mirrored by -side and Z by side,
			// so the left hand mirrors both the pose and the stirring direction.
			ms.m_252880_(POS_X * windup + circleX * -side, POS_Y * windup, POS_Z * side * windup + circleZ);

			// Six rotations applied in order, each scaled by windup, build the stirring pose;
			// changing their order changes the final orientation.
			ms.m_252781_(Axis.f_252403_.m_252977_(45 * windup));
			ms.m_252781_(Axis.f_252436_.m_252977_(-90 * side * windup));

			ms.m_252781_(Axis.f_252403_.m_252977_(-45 * windup));
			ms.m_252781_(Axis.f_252529_.m_252977_(-90 * side * windup));

			ms.m_252781_(Axis.f_252403_.m_252977_(45 * 3 * windup));
			ms.m_252781_(Axis.f_252436_.m_252977_(-90 * side * windup));
		}

		// Drawn with the NONE context, so with no using pose the stack's pose is unchanged and the
		// model renders as is.
		itemRenderer.m_115143_(stack, ItemDisplayContext.NONE, false, ms, buffer, packedLight, packedOverlay, model.getOriginalModel());
		ms.m_85849_();
	}
}
