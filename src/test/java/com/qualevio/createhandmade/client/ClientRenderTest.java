package com.qualevio.createhandmade.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.item.contents.MortarContents;
import com.qualevio.createhandmade.registry.ModItems;
import com.simibubi.create.AllBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;

import org.joml.AxisAngle4f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client's item renderers and hand handlers, driven by a client player's use state. */
class ClientRenderTest {

	private static final Minecraft MC = Minecraft.m_91087_();
	private LocalPlayer player;

	@BeforeAll
	static void start() {
		// The bellows test data makes the blaze burner a smoking catalyst.
		TestHost.server("bellows");
	}

	@BeforeEach
	void joinClient() {
		ClientLevel level = new ClientLevel(new RecipeManager());
		player = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "Dev"));
		MC.f_91073_ = level;
		MC.f_91074_ = player;
	}

	@AfterEach
	void leaveClient() {
		MC.f_91073_ = null;
		MC.f_91074_ = null;
	}

	/** Wind-up 20 and a 10-tick pound cycle: the pestle rises over ticks 20-24 and is back down by 26. */
	@Test
	void mortarPestleMovesThroughThePoundCycleWhileGrinding() {
		Matrix4f[] pestle = grind(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, 26, true);
		assertTrue(lift(pestle[20], pestle[22]) > 0.05f);
		// At 0.4 of the cycle the lift curve is near its top: 0.25 * 0.966.
		assertEquals(0.2414f, lift(pestle[20], pestle[24]), 1e-3f);
		assertEquals(0f, lift(pestle[20], pestle[26]), 1e-5f);
	}

	/** The main hand of a left-handed player is drawn as the left hand, and pounds there too. */
	@Test
	void mortarPoundsInTheMainHandOfALeftHandedPlayer() {
		player.m_36163_(HumanoidArm.LEFT);
		Matrix4f[] pestle = grind(ItemDisplayContext.FIRST_PERSON_LEFT_HAND, 24, true);
		assertEquals(0.2414f, lift(pestle[20], pestle[24]), 1e-3f);
	}

	/** Ticks 31 and 32 lie in the same pound, so the contents keep their turn though the hotbar draws the stack too. */
	@Test
	void mortarContentsTurnOncePerPoundWhileTheHotbarDrawsTheStack() {
		Matrix4f[] contents = grind(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, 32, false);
		AxisAngle4f turn = new Matrix4f(contents[31]).invert().mul(contents[32]).getRotation(new AxisAngle4f());
		assertEquals(0f, turn.angle, 1e-4f);
	}

	/**
	 * Grinds a mortar in the main hand, drawing it each tick in the given first-person context and
	 * then in the hotbar; returns the first-person pose of the pestle, or else of the contents.
	 */
	private Matrix4f[] grind(ItemDisplayContext hand, int ticks, boolean pestle) {
		ItemStack mortar = new ItemStack(ModItems.MORTAR.get());
		new MortarContents(new ItemStack(Items.f_42613_)).writeToStack(mortar);
		player.m_21008_(InteractionHand.MAIN_HAND, mortar);
		player.m_6672_(InteractionHand.MAIN_HAND);
		IClientItemExtensions[] ext = new IClientItemExtensions[1];
		ModItems.MORTAR.get().initializeClient(e -> ext[0] = e);

		Matrix4f[] poses = new Matrix4f[ticks + 1];
		for (int tick = 0; tick <= ticks; tick++) {
			MC.m_91291_().rendered.clear();
			for (ItemDisplayContext context : List.of(hand, ItemDisplayContext.GUI)) {
				ext[0].getCustomRenderer().m_108829_(mortar, context, new PoseStack(), type -> new VertexConsumer(), 0, 0);
			}
			poses[tick] = MC.m_91291_().rendered.stream().filter(r -> pestle ? r.model() != null
					&& r.model().location().m_135815_().equals("item/mortar_pestle") : r.model() == null)
					.findFirst().orElseThrow().pose();
			player.tickUsingItem();
		}
		return poses;
	}

	private static float lift(Matrix4f rest, Matrix4f pose) {
		return new Matrix4f(rest).invert().mul(pose).getTranslation(new Vector3f()).length();
	}

	@Test
	void sawingHidesTheOffHandOnlyWhenItHoldsSomething() {
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HAND_SAW.get()));
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_41960_));
		assertFalse(hidden(InteractionHand.OFF_HAND), "not sawing yet");

		player.m_6672_(InteractionHand.MAIN_HAND);
		assertTrue(hidden(InteractionHand.OFF_HAND));
		assertFalse(hidden(InteractionHand.MAIN_HAND));

		player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
		assertFalse(hidden(InteractionHand.OFF_HAND));
	}

	@Test
	void bellowsHidesTheOtherHandOnlyWhileItHoldsMedia() {
		player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.BELLOWS.get()));
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.BLAZE_BURNER.get().m_5456_()));
		player.m_6672_(InteractionHand.OFF_HAND);
		assertTrue(hidden(InteractionHand.MAIN_HAND));
		assertFalse(hidden(InteractionHand.OFF_HAND));

		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41960_));
		assertFalse(hidden(InteractionHand.MAIN_HAND), "a crafting table is no media");
	}

	private static boolean hidden(InteractionHand hand) {
		return MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand));
	}
}
