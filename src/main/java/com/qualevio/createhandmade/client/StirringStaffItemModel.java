/*
 * Builds the item model for the stirring staff from one baked model and, in first person, swings
 * it into a stirring pose. computeAnim reads the holding player's use session and the server
 * config windup and processing tick counts. From these it produces a lift progress, a fading-in
 * stir strength and a stir tick count. update turns those values into a translation that moves the
 * tool around a horizontal circle, plus a chain of six lift-scaled rotations, then emits a single
 * layer. Unbaked decodes the model identifier and bakes it into quads and render properties.
 */
package com.qualevio.createhandmade.client;

import com.qualevio.createhandmade.ServerConfig;
import com.qualevio.createhandmade.util.StickyUseSession;
import com.google.common.base.Suppliers;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Supplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * This item's model. Constructs the item with transforms, sustained rotational animation on use.
 */
public final class StirringStaffItemModel implements ItemModel {

    public static final Identifier TYPE_ID = Identifier.fromNamespaceAndPath("create_hand_made", "stirring_staff");

    private static final float POS_X = -0.8F;
    private static final float POS_Y = 0.8F;
    private static final float POS_Z = 0.8F;
    private static final float STIR_CIRCLE_RADIUS = 0.1F;
    /**
     * Target length of one stir circle; the processing time is split into whole turns of about
     * this many ticks.
     */
    private static final float STIR_CIRCLE_TARGET_TICKS = 20.0F;
    /**
     * Lower bound on the circle period, so short processing times never give a turn faster than
     * once per 5 ticks.
     */
    private static final float STIR_CIRCLE_MIN_PERIOD_TICKS = 5.0F;
    /**
     * Number of ticks after windup over which the stir radius grows from 0 to full.
     */
    private static final float STIR_CIRCLE_FADE_IN_TICKS = 3.0F;

    private final QuadCollection quads;
    private final ModelRenderProperties properties;
    private final Matrix4fc transformation;
    private final Supplier<Vector3fc[]> extents;

    private StirringStaffItemModel(QuadCollection quads, ModelRenderProperties properties, Matrix4fc transformation) {
        this.quads = quads;
        this.properties = properties;
        this.transformation = transformation;
        this.extents = Suppliers.memoize(() -> CuboidItemModelWrapper.computeExtents(quads.getAll()));
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        output.appendModelIdentityElement(this);

        boolean isLeftHand = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        boolean isFirstPerson = isLeftHand || displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // Right hand = +1 (right side, base + rot signs); left hand = -1 (mirrored)
        int handMod = isLeftHand ? -1 : 1;
        Anim anim = computeAnim(item, displayContext, owner);

        if (isFirstPerson) {
            // First-person views are marked animated every frame because the pose follows use
            // ticks.
            output.setAnimated();
        }

        // Copying keeps the baked matrix intact. Centring first makes the rotations pivot about
        // (0.5, 0.5, 0.5), and the pivot is undone after the block.
        Matrix4f m = new Matrix4f(transformation);
        m.translate(0.5f, 0.5f, 0.5f);

        if (anim.active()) {
            float lift = anim.progress();
            // Circular stir keyed off the use-time ticks; the processing time sets the circle period
            float stir = anim.stirProgress();
            int stirTicks = anim.stirTicks();
            int processingTicks = anim.processingTicks();
            // The processing time is divided into a whole number of turns, at least one. For
            // example, 100 ticks give 5 turns of 20; 30 give 2 turns of 15; 3 give 1 turn whose
            // period is raised to the 5-tick minimum.
            float stirTurns = Math.max(1f, Math.round(processingTicks / STIR_CIRCLE_TARGET_TICKS));
            float stirPeriodTicks = Math.max(STIR_CIRCLE_MIN_PERIOD_TICKS, processingTicks / stirTurns);
            // For example, stirTicks 25 with a 20-tick period gives phase 0.25, a quarter turn.
            float stirPhase = (stirTicks % stirPeriodTicks) / stirPeriodTicks;
            float sweep = stirPhase * (float) (Math.PI * 2D);
            // At that quarter turn swirlX is 0.1 × stir and swirlZ is 0; stir scales the radius,
            // so the circle grows out from its centre.
            float swirlX = (float) Math.sin(sweep) * STIR_CIRCLE_RADIUS * stir;
            float swirlZ = (float) Math.cos(sweep) * STIR_CIRCLE_RADIUS * stir * handMod;
            // X takes swirlX with its sign flipped per hand, and Z already carries handMod, so the
            // left hand traces the mirrored circle. At lift 1 the right hand sits at (-0.8, 0.8,
            // 0.8) plus the swirl.
            m.translate(POS_X * lift + swirlX * -handMod, POS_Y * lift, handMod * POS_Z * lift + swirlZ);
            // Each angle is scaled by lift, so lift 0 leaves the model unrotated and lift 1
            // reaches the full pose. The order of the six rotations matters, because each one
            // turns about the axes left by the previous ones.
            m.rotateZ(degrees(45.0f * lift));
            m.rotateY(degrees(-90.0f * handMod * lift));
            m.rotateZ(degrees(-45.0f * lift));
            m.rotateX(degrees(-90.0f * handMod * lift));
            m.rotateZ(degrees(135.0f * lift));
            m.rotateY(degrees(-90.0f * handMod * lift));
        }

        m.translate(-0.5f, -0.5f, -0.5f);

        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        layer.setExtents(this.extents);
        layer.setLocalTransform(m);
        this.properties.applyToLayer(layer, displayContext);
        layer.prepareQuadList().addAll(this.quads.getAll());

        // Foil shimmer changes over time, so foil marks the state animated in every display
        // context.
        if (item.hasFoil()) {
            layer.setFoilType(ItemStackRenderState.FoilType.STANDARD);
            output.setAnimated();
        }
    }

    // degrees -> radians
    private static float degrees(float deg) {
        return (float) Math.toRadians(deg);
    }

    /**
     * Carries the player's use-time "lift" and "stir" progressive values.
     */
    private record Anim(boolean active, float progress, int stirTicks, float stirProgress, int processingTicks) {
        /**
         * NONE keeps processingTicks at 1, the same floor computeAnim applies, and is inactive, so
         * update skips the pose.
         */
        static final Anim NONE = new Anim(false, 0f, 0, 0f, 1);
    }

    private static Anim computeAnim(ItemStack item, ItemDisplayContext displayContext, @Nullable ItemOwner owner) {
        boolean isLeftHand = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        boolean isFirstPerson = isLeftHand || displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // Only first-person views held by a player animate; every other case gets NONE.
        if (!isFirstPerson || owner == null) {
            return Anim.NONE;
        }
        LivingEntity livingEntity = owner.asLivingEntity();
        if (!(livingEntity instanceof Player player)) {
            return Anim.NONE;
        }

        // Driven by the sticky use session of the holding hand
        InteractionHand hand = isLeftHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // The left-hand view always reads the off hand and the right-hand view the main hand,
        // whichever arm is the player's main arm.
        int elapsed = StickyUseSession.elapsedTicks(player, item, hand, 5);
        if (elapsed < 0) {
            return Anim.NONE; // Not actively held
        }
        // Windup is at least 1 tick so the division below is defined; for example, 4 elapsed ticks
        // of an 8-tick windup give progress 0.5.
        int windupTicks = Math.max(1, ServerConfig.INSTANCE.stirringStaffWindupTicks.get());
        float progress = Math.min(1f, elapsed / (float) windupTicks);
        int stirTicks = Math.max(0, elapsed - windupTicks);
        // Stir strength stays 0 until windup ends, then goes 1/3, 2/3 and 1 over the next three
        // ticks.
        float stirProgress = stirTicks <= 0 ? 0f : Math.min(1f, stirTicks / STIR_CIRCLE_FADE_IN_TICKS);
        // Stir circle timebase: configured processing ticks
        int processingTicks = Math.max(1, ServerConfig.INSTANCE.stirringStaffProcessingTicks.get());
        // elapsed is non-negative here and windupTicks is positive, so active is false only when
        // elapsed is 0.
        return new Anim(progress > 0f, progress, stirTicks, stirProgress, processingTicks);
    }

    /**
     * Unbaked version of the item model.
     * It is used during resource loading, and contains the dependencies of the model.
     */
    public record Unbaked(
            Identifier model) implements ItemModel.Unbaked {

        /**
         * The single field, model, is a required identifier.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(
                instance -> instance.group(
                                Identifier.CODEC.fieldOf("model").forGetter(StirringStaffItemModel.Unbaked::model)
                        )
                        .apply(instance, StirringStaffItemModel.Unbaked::new)
        );

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Marks the referenced model so it is resolved before bake asks the baker for it.
            resolver.markDependency(this.model);
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            ModelBaker baker = context.blockModelBaker();
            ResolvedModel model = baker.getModel(this.model);
            TextureSlots slots = model.getTopTextureSlots();
            // The model is baked unrotated from its top-level texture slots, and the copied
            // transformation gives the model its own matrix.
            QuadCollection quads = model.bakeTopGeometry(slots, baker, BlockModelRotation.IDENTITY);
            ModelRenderProperties properties = ModelRenderProperties.fromResolvedModel(baker, model, slots);
            return new StirringStaffItemModel(quads, properties, new Matrix4f(transformation));
        }
    }
}
