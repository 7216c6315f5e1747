/*
 * Builds and animates the layered item model for the mortar and its motorized crusher variant.
 * Unbaked is decoded from the model JSON's bowl and pestle identifiers, marks both as dependencies
 * and bakes each into quads plus render properties. Each frame, update picks a parameter set by
 * item class and gets windup and pound values from computeAnim and poundCurve, which read the
 * holding player's use session. It then stacks a bowl layer, an optional contents layer and a
 * pestle layer, all built from one shared base matrix. The contents layer hands off to
 * ContentsRenderer, which draws the stored stack through that stack's own model.
 */
package com.qualevio.createhandmade.client;

import com.qualevio.createhandmade.ModDataComponents;
import com.qualevio.createhandmade.item.CrusherMortarItem;
import com.qualevio.createhandmade.item.MortarContents;
import com.qualevio.createhandmade.item.MortarItem;
import com.qualevio.createhandmade.util.StickyUseSession;
import com.google.common.base.Suppliers;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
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
 * Item model for the mortar. Renders the bowl, its contents and the pestle.
 */
public final class MortarItemModel implements ItemModel {

    public static final Identifier TYPE_ID = Identifier.fromNamespaceAndPath("create_hand_made", "mortar");

    private static final float TILT_DEGREES = 25.0F;
    private static final float LIFT_END = 0.45000002F;
    private static final float LEFT_PESTLE_X_CORRECTION = -0.0625F;
    private static final float PESTLE_Y_BASE = 0.0625F;
    private static final float USING_Z_PUSH = 0.1F;
    private static final float CONTENTS_Y_BASE = 0.0F;

    private final QuadCollection bowlQuads;
    private final ModelRenderProperties bowlProperties;
    private final QuadCollection pestleQuads;
    private final ModelRenderProperties pestleProperties;
    private final Matrix4fc transformation;
    private final Supplier<Vector3fc[]> bowlExtents;
    private final Supplier<Vector3fc[]> pestleExtents;

    /**
     * Holds the baked geometry of both parts; transformation is the copy made in Unbaked.bake.
     */
    private MortarItemModel(QuadCollection bowlQuads, ModelRenderProperties bowlProperties,
                            QuadCollection pestleQuads, ModelRenderProperties pestleProperties,
                            Matrix4fc transformation) {
        this.bowlQuads = bowlQuads;
        this.bowlProperties = bowlProperties;
        this.pestleQuads = pestleQuads;
        this.pestleProperties = pestleProperties;
        this.transformation = transformation;
        // Extents are computed once and reused across frames
        this.bowlExtents = Suppliers.memoize(() -> CuboidItemModelWrapper.computeExtents(bowlQuads.getAll()));
        this.pestleExtents = Suppliers.memoize(() -> CuboidItemModelWrapper.computeExtents(pestleQuads.getAll()));
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        output.appendModelIdentityElement(this);
        MortarParams params = paramsFor(item);

        boolean isLeftHand = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        boolean isFirstPerson = isLeftHand || displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        boolean isGui = displayContext == ItemDisplayContext.GUI;
        // Right hand = +1; left hand = -1 (mirrored to left side)
        int handMod = isLeftHand ? -1 : 1;
        // Anim is NONE, with all zeros, outside first person, so every windup- and pound-scaled
        // offset below collapses to zero in other display contexts.
        Anim anim = computeAnim(item, displayContext, owner);

        if (isFirstPerson) {
            // First-person views are marked animated every frame because the pose depends on use
            // ticks, not only on the stack.
            output.setAnimated();
        }

        // Copying keeps the baked transformation unchanged. Translating to the centre makes later
        // rotations pivot about (0.5, 0.5, 0.5), and each layer undoes it with (-0.5, -0.5, -0.5)
        // as its last step.
        Matrix4f baseMatrix = new Matrix4f(this.transformation);
        baseMatrix.translate(0.5f, 0.5f, 0.5f);

        // First person only; scaled by the windup progress
        if (isFirstPerson) {
            float windup = anim.windup();
            // Tilt and turn the mortar (handMod-aware)
            baseMatrix.rotateZ((float) Math.toRadians(handMod * -25f * windup));
            baseMatrix.rotateY((float) Math.toRadians(handMod * 90f * windup));
            // Translate tool in xyz axes
            baseMatrix.translate(handMod * params.baseX * windup, params.baseY * windup, params.baseZ * windup);
            // Push forward along -Z
            baseMatrix.translate(0f, 0f, -(params.frontDistance + 0.1f) * windup);
        }

        // Bowl dips along with each pound
        float poundOffset = params.poundAmplitude * params.bowlDropFactor * anim.pound();

        // Bowl
        ItemStackRenderState.LayerRenderState bowlLayer = output.newLayer();
        bowlLayer.setExtents(this.bowlExtents);
        // Each layer starts from its own copy of baseMatrix, so one layer's offsets never carry
        // into the next.
        Matrix4f bowlMatrix = new Matrix4f(baseMatrix);
        bowlMatrix.translate(0f, -poundOffset, 0f);
        bowlMatrix.translate(-0.5f, -0.5f, -0.5f);
        bowlLayer.setLocalTransform(bowlMatrix);
        this.bowlProperties.applyToLayer(bowlLayer, displayContext);
        bowlLayer.prepareQuadList().addAll(this.bowlQuads.getAll());

        // Foil shimmer changes over time, so the state is marked animated in every display
        // context, not only first person.
        if (item.hasFoil()) {
            bowlLayer.setFoilType(ItemStackRenderState.FoilType.STANDARD);
            output.setAnimated();
        }

        // Renders whatever is currently stored in item
        MortarContents contents = item.get(ModDataComponents.MORTAR_CONTENTS);
        // The contents layer is skipped when there is no component, when the stored stack is
        // empty, or when there is no client level.
        if (contents != null && !contents.stack().isEmpty() && level != null) {
            // Shift horizontally toward the pestle (+X for right hand, -X for left)
            float contentsXOff = handMod * params.contentsXOffset() * anim.windup();
            float contentsZOff = isGui ? 0.5f : 0.0625f;
            Matrix4f contentsMatrix = new Matrix4f(baseMatrix);
            // The contents sink with the bowl by the same poundOffset. They are then scaled to
            // 0.25 before the small -0.05 drop, so that drop is applied in scaled units.
            contentsMatrix.translate(contentsXOff, CONTENTS_Y_BASE - poundOffset, contentsZOff);
            contentsMatrix.scale(params.contentsScale);
            contentsMatrix.translate(0f, -0.05f, 0f);
            // Spin with each pound; GUI keeps it static
            if (!isGui) {
                // totalPounds rises once per full cycle, so the contents turn in 45° steps; for
                // example, after three pounds they sit at 135°.
                contentsMatrix.rotateZ((float) Math.toRadians(anim.totalPounds() * params.contentsSpinDegrees));
            }

            ItemStackRenderState.LayerRenderState contentsLayer = output.newLayer();
            contentsLayer.setLocalTransform(contentsMatrix);
            // The contents reuse the bowl's render properties, so they take the bowl's
            // display-context settings.
            this.bowlProperties.applyToLayer(contentsLayer, displayContext);
            contentsLayer.setupSpecialModel(ContentsRenderer.INSTANCE, contents.stack());
        }

        // Pestle: anchored in bowl; rises and falls with the pound and is corrected for the left hand
        float pestleXOff = handMod * params.pestleXOffset * anim.windup();
        // Extra left-hand shift: -1 × -0.05 plus -0.0625 gives -0.0125 at full windup, against
        // -0.05 for the right hand.
        if (isLeftHand) {
            pestleXOff += LEFT_PESTLE_X_CORRECTION * anim.windup();
        }
        Matrix4f pestleMatrix = new Matrix4f(baseMatrix);
        // Pestle height adds the full poundAmplitude (0.25 at pound 1) to its 0.0625 base; the
        // depth of 0.07 applies in every display context.
        pestleMatrix.translate(pestleXOff, PESTLE_Y_BASE + params.poundAmplitude * anim.pound(), params.pestleDepthOffset);
        // The pestle tilts up to 45° about Z as windup completes, and this tilt is not mirrored by
        // handMod.
        pestleMatrix.rotateZ((float) Math.toRadians(params.pestleSpinDegrees * anim.windup()));
        pestleMatrix.translate(-0.5f, -0.5f, -0.5f);

        ItemStackRenderState.LayerRenderState pestleLayer = output.newLayer();
        pestleLayer.setExtents(this.pestleExtents);
        pestleLayer.setLocalTransform(pestleMatrix);
        this.pestleProperties.applyToLayer(pestleLayer, displayContext);
        pestleLayer.prepareQuadList().addAll(this.pestleQuads.getAll());

        if (item.hasFoil()) {
            pestleLayer.setFoilType(ItemStackRenderState.FoilType.STANDARD);
        }
    }

    // Per-cycle pestle curve
    // Rises (smoothstep) during the stroke then drops fast at the end
    private static float poundCurve(float within) {
        // within is the fraction of one cycle, in [0, 1). Up to 0.45 the value rises by
        // smoothstep: within 0.225 gives t 0.5 and a result of 0.5. From 0.45 to 0.6 it falls
        // linearly: 0.525 gives 0.5. For the rest of the cycle it rests at 0.
        if (within < LIFT_END) {
            float t = within / LIFT_END;
            return t * t * (3f - 2f * t);
        }
        if (within < 0.6f) {
            float t = (within - LIFT_END) / 0.15f;
            return 1f - t; // linear snap down
        }
        return 0f;
    }

    /**
     * windup (0 to 1) scales the pose in. pound is the current stroke height, already multiplied
     * by windup. totalPounds counts the whole processing cycles elapsed. active marks a live
     * session.
     */
    private record Anim(float windup, float pound, int totalPounds, boolean active) {
        static final Anim NONE = new Anim(0f, 0f, 0, false);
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

        // Driven by the sticky use session of the holding hand; the main hand is drawn on the
        // main arm's side
        InteractionHand hand = isLeftHand == (player.getMainArm() == HumanoidArm.LEFT)
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // The hand is the main hand when the drawn side matches the main arm. For example, a
        // left-handed player's left-hand view and a right-handed player's right-hand view both
        // read MAIN_HAND.
        int elapsed = StickyUseSession.elapsedTicks(player, item, hand, 5);
        if (elapsed < 0) {
            return Anim.NONE; // Not actively held
        }
        boolean motorized = item.getItem() instanceof CrusherMortarItem;
        int windupTicks = MortarItem.windupTicks(motorized);
        int pestleCycle = MortarItem.poundCycleTicks(motorized);
        // A non-positive windup counts as already complete. Otherwise, for example, 5 elapsed
        // ticks of a 10-tick windup give 0.5, capped at 1.
        float windup = windupTicks <= 0 ? 1f : Math.min(1f, elapsed / (float) windupTicks);
        // Ticks counted past the windup
        int processingTicks = StickyUseSession.processingElapsedTicks(player, item, hand, 5, windupTicks);
        // Negative values are clamped to 0, which yields pound 0 and totalPounds 0.
        if (processingTicks < 0) {
            processingTicks = 0;
        }
        // pestleCycle must be positive for the modulo and division. For example, 25 processing
        // ticks with a 20-tick cycle give within 0.25 for the curve and totalPounds 1.
        float pound = poundCurve(processingTicks % pestleCycle / (float) pestleCycle) * windup;
        return new Anim(windup, pound, processingTicks / pestleCycle, true);
    }

    // Distinguishes default vs motorized crusher
    private static MortarParams paramsFor(ItemStack stack) {
        // Any item that is not a CrusherMortarItem falls back to MORTAR_PARAMS.
        return stack.getItem() instanceof CrusherMortarItem ? CRUSHER_PARAMS : MORTAR_PARAMS;
    }

    /**
     * baseX/Y/Z and frontDistance place the tool in first person, poundAmplitude and
     * bowlDropFactor size the stroke, and the remaining fields place and turn the pestle and the
     * contents.
     */
    private record MortarParams(float baseX, float baseY, float baseZ, float frontDistance,
                                float poundAmplitude, float bowlDropFactor,
                                float pestleXOffset, float pestleSpinDegrees,
                                float contentsScale, float contentsSpinDegrees,
                                float pestleDepthOffset) {
        float contentsXOffset() {
            return this.pestleXOffset / 2f;
        }
    }

    private static final MortarParams MORTAR_PARAMS = new MortarParams(-0.9f, 0f, 0f, 0.4f, 0.25f, 0.5f, -0.05f,
            45f, 0.25f, 45f, 0.07f);
    private static final MortarParams CRUSHER_PARAMS = new MortarParams(-0.9f, 0f, 0f, 0.4f, 0.25f, 0.5f, -0.05f,
            45f, 0.25f, 45f, 0.07f);

    /**
     * Contents renderer.
     * Renders the given stack's own item model in the FIXED display context.
     */
    private static final class ContentsRenderer implements SpecialModelRenderer<ItemStack> {
        static final ContentsRenderer INSTANCE = new ContentsRenderer();

        @Override
        public ItemStack extractArgument(ItemStack stack) {
            return ItemStack.EMPTY;
        }

        @Override
        public void submit(@Nullable ItemStack argument, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
            if (argument == null || argument.isEmpty()) return;
            Minecraft minecraft = Minecraft.getInstance();
            // A fresh render state is resolved on each submit, using the client's current level,
            // no owner and seed 0. It is then submitted with the caller's pose, light, overlay and
            // outline values.
            ItemStackRenderState state = new ItemStackRenderState();
            minecraft.getItemModelResolver().updateForTopItem(state, argument, ItemDisplayContext.FIXED, minecraft.level, null, 0);
            state.submit(poseStack, submitNodeCollector, lightCoords, overlayCoords, outlineColor);
        }

        /**
         * Adds no points, so the contents never enlarge the item's bounds.
         */
        @Override
        public void getExtents(Consumer<Vector3fc> output) {
            // no-op
        }
    }

    /**
     * Unbaked version of the mortar model item.
     * It is used during resource loading, and contains the dependencies of the model.
     */
    public record Unbaked(
            Identifier bowl,
            Identifier pestle) implements ItemModel.Unbaked {

        /**
         * Both bowl and pestle are required identifier fields.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(
                instance -> instance.group(
                                Identifier.CODEC.fieldOf("bowl").forGetter(MortarItemModel.Unbaked::bowl),
                                Identifier.CODEC.fieldOf("pestle").forGetter(MortarItemModel.Unbaked::pestle)
                        )
                        .apply(instance, MortarItemModel.Unbaked::new)
        );

        @Override
        public MapCodec<MortarItemModel.Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Both models are marked so they are resolved before bake asks the baker for them.
            resolver.markDependency(this.bowl);
            resolver.markDependency(this.pestle);
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            ModelBaker baker = context.blockModelBaker();

            ResolvedModel bowl = baker.getModel(this.bowl);
            TextureSlots bowlSlots = bowl.getTopTextureSlots();
            // Each part is baked unrotated from its top-level texture slots, and its render
            // properties come from the same resolved model and slots.
            QuadCollection bowlQuads = bowl.bakeTopGeometry(bowlSlots, baker, BlockModelRotation.IDENTITY);
            ModelRenderProperties bowlProperties = ModelRenderProperties.fromResolvedModel(baker, bowl, bowlSlots);

            ResolvedModel pestle = baker.getModel(this.pestle);
            TextureSlots pestleSlots = pestle.getTopTextureSlots();
            QuadCollection pestleQuads = pestle.bakeTopGeometry(pestleSlots, baker, BlockModelRotation.IDENTITY);
            ModelRenderProperties pestleProperties = ModelRenderProperties.fromResolvedModel(baker, pestle, pestleSlots);

            // transformation is copied into a new Matrix4f, so the model owns its own matrix.
            return new MortarItemModel(bowlQuads, bowlProperties, pestleQuads, pestleProperties, new Matrix4f(transformation));
        }
    }
}
