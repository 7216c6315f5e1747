/*
 * Runs the maid work task end to end on a test server. Setup registers the md items and a sap
 * fluid before the server starts. Each test then spawns a maid holding one tool on her own strip,
 * places chests, depots, basins or a belt next to her, binds them through her persistent data, and
 * ticks the level. The asserts check the resulting slots, tanks and held items, along with the
 * chat bubbles, player messages, particles, cooldowns and lang keys that the work produces. The
 * server, the level and the strip counter are static and shared by every test, so the tests stay
 * apart through distance rather than through a fresh world.
 */
package com.jalbefen.maidfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.jalbefen.maidfactory.behavior.MaidFeedback;
import com.qualevio.createhandmade.TestHost;
import com.qualevio.createhandmade.registry.ModItems;
import com.qualevio.createhandmade.registry.ModRegistries;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour.TransportedResult;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.host.ForgeHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Maids work the hand tools between the positions bound in their persistent data, on
 * src/test/resources/maid (namespace "md"), while the level ticks.
 */
class MaidWorkTest {

    private static MinecraftServer server;
    private static ServerLevel level;
    private static Fluid sap;
    /** Each maid works her own strip, 100 blocks from the others. */
    private static int nextStrip;

    @BeforeAll
    static void startWithTheMaidMod() throws Exception {
        // These must exist before TestHost.server builds the server, so they are present when it
        // loads the maid resources.
        for (String name : List.of("ingot", "plate", "grain", "flour", "ore", "grit", "dough", "bottle", "sap_bottle",
                "plank", "cloth", "polished_plank", "raw", "pepper", "log")) {
            // Each name gets its own plain Item with default properties under md:<name>, the same
            // id that item() later looks it up by.
            Registry.m_122965_(BuiltInRegistries.f_257033_, id(name), new Item(new Item.Properties()));
        }
        // Kept in a field so tests can fill basin tanks with this fluid directly.
        sap = Registry.m_122965_(BuiltInRegistries.f_257020_, id("sap"), new Fluid() {
        });
        server = TestHost.server("maid");
        level = server.m_129783_();
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("md", path);
    }

    private static Item item(String name) {
        return BuiltInRegistries.f_257033_.m_7745_(id(name));
    }

    private static ItemStack stack(String name, int count) {
        return new ItemStack(item(name), count);
    }

    /** A maid at the start of a fresh strip, holding the tool and working the integration's task. */
    private static EntityMaid maid(Item tool) {
        EntityMaid maid = new EntityMaid(level);
        // nextStrip is pre-incremented and never reset, so the first maid gets 100, the second
        // 200, and so on; strip 0 is never used.
        maid.m_6034_(100 * ++nextStrip, 0, 0);
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(tool));
        // The maid runs the integration's task from the start, so a test only has to place blocks
        // and tick.
        maid.setTask(TaskManager.findTask(MaidFactory.TASK_ID));
        level.m_7967_(maid);
        return maid;
    }

    /** Places a block entity dx blocks from the maid and binds the role to it (null binds nothing). */
    private static <T extends BlockEntity> T at(EntityMaid maid, String role, int dx, Function<BlockPos, T> make) {
        // The block entity sits dx blocks along x from the maid's block; tests keep dx small,
        // except for the out-of-range case.
        T be = make.apply(maid.m_20183_().m_7918_(dx, 0, 0));
        level.m_151523_(be);
        if (role != null) {
            // The key is "maidfactory_" plus the role, for example "maidfactory_work", and it
            // holds the block position as NBT that the task reads back.
            maid.getPersistentData().m_128365_("maidfactory_" + role, NbtUtils.m_129224_(be.m_58899_()));
        }
        return be;
    }

    private static ChestBlockEntity chest(BlockPos pos) {
        return new ChestBlockEntity(pos, null);
    }

    private static DepotBlockEntity depot(BlockPos pos) {
        return new DepotBlockEntity(null, pos, AllBlocks.DEPOT.getDefaultState());
    }

    private static BasinBlockEntity basin(BlockPos pos) {
        return new BasinBlockEntity(null, pos, AllBlocks.BASIN.getDefaultState());
    }

    private static void ticks(int n) {
        // Each iteration ticks the whole level once, so the count has to cover the tool's cooldown
        // for the step a test expects.
        for (int i = 0; i < n; i++) level.tick();
    }

    @Test
    void pressHammerLoadsPressesAndUnloadsTheDepot() {
        EntityMaid maid = maid(ModItems.PRESS_HAMMER.get());
        ChestBlockEntity input = at(maid, "input", 1, MaidWorkTest::chest);
        DepotBlockEntity depot = at(maid, "work", 2, MaidWorkTest::depot);
        ChestBlockEntity output = at(maid, "output", 3, MaidWorkTest::chest);
        input.items.setStackInSlot(0, stack("ingot", 1));
        // 60 ticks gives enough time to load the depot, press the ingot and unload the plate.
        ticks(60);
        assertTrue(input.items.getStackInSlot(0).m_41619_());
        assertTrue(depot.getHeldItem().m_41619_());
        assertEquals(item("plate"), output.items.getStackInSlot(0).m_41720_());
        String first = "message.maidfactory.bubble.press_hammer.first";
        // Exactly one bubble is expected, the first-use key, and the next line checks that it
        // resolves in the lang file.
        assertEquals(List.of(first), maid.getChatBubbleManager().bubbles);
        assertTrue(Language.m_128107_().m_6722_(first));
    }

    @Test
    void mortarGrindsFromTheInputChestIntoTheOutputChest() {
        EntityMaid maid = maid(ModItems.MORTAR.get());
        ChestBlockEntity input = at(maid, "input", 1, MaidWorkTest::chest);
        ChestBlockEntity output = at(maid, "output", 2, MaidWorkTest::chest);
        input.items.setStackInSlot(0, stack("grain", 1));
        ticks(1);
        assertTrue(input.items.getStackInSlot(0).m_41619_());
        assertEquals(item("flour"), output.items.getStackInSlot(0).m_41720_());
    }

    @Test
    void crusherMortarCrushesFromTheInputChestIntoTheOutputChest() {
        EntityMaid maid = maid(ModItems.CRUSHER_MORTAR.get());
        ChestBlockEntity input = at(maid, "input", 1, MaidWorkTest::chest);
        ChestBlockEntity output = at(maid, "output", 2, MaidWorkTest::chest);
        input.items.setStackInSlot(0, stack("ore", 1));
        ticks(1);
        assertTrue(input.items.getStackInSlot(0).m_41619_());
        // One ore crushes into two grit in a single tick.
        assertEquals(2, output.items.getStackInSlot(0).m_41613_());
        assertEquals(item("grit"), output.items.getStackInSlot(0).m_41720_());
    }

    @Test
    void handSawCutsOneLogFromTheInputChestIntoTheOutputChest() {
        EntityMaid maid = maid(ModItems.HAND_SAW.get());
        ChestBlockEntity input = at(maid, "input", 1, MaidWorkTest::chest);
        ChestBlockEntity output = at(maid, "output", 2, MaidWorkTest::chest);
        // Two logs go in; after one tick one log remains and four planks come out, so only one log
        // is cut per work step.
        input.items.setStackInSlot(0, stack("log", 2));
        ticks(1);
        assertEquals(1, input.items.getStackInSlot(0).m_41613_());
        assertEquals(4, output.items.getStackInSlot(0).m_41613_());
        assertEquals(item("plank"), output.items.getStackInSlot(0).m_41720_());
    }

    @Test
    void stirringStaffMixesTheBasinAtTheLiquidOutput() {
        EntityMaid maid = maid(ModItems.STIRRING_STAFF.get());
        // The stirring staff needs only the basin bound as liquid_output; no input or output chest
        // is bound.
        BasinBlockEntity basin = at(maid, "liquid_output", 1, MaidWorkTest::basin);
        basin.inputInventory.setStackInSlot(0, stack("flour", 1));
        // 100 units of sap plus one flour make dough; the tank must end up empty.
        basin.inputTanks[0].setFluid(new FluidStack(sap, 100));
        ticks(1);
        assertTrue(basin.inputTanks[0].isEmpty());
        assertEquals(item("dough"), basin.outputInventory.getStackInSlot(0).m_41720_());
    }

    @Test
    void infusionGunDrawsFromTheBasinAndFillsTheItemOnTheDepot() {
        EntityMaid maid = maid(ModItems.INFUSION_GUN.get());
        BasinBlockEntity source = at(maid, "liquid_input", 1, MaidWorkTest::basin);
        DepotBlockEntity depot = at(maid, "liquid_output", 2, MaidWorkTest::depot);
        source.inputTanks[0].setFluid(new FluidStack(sap, 1000));
        depot.setHeldItem(stack("bottle", 1));
        ticks(20);
        // Only checks that some fluid was drawn, not exactly how much.
        assertTrue(source.inputTanks[0].getFluidAmount() < 1000);
        assertEquals(item("sap_bottle"), depot.getHeldItem().m_41720_());
    }

    @Test
    void pointerAppliesTheInputItemAndKeepsIt() {
        EntityMaid maid = maid(ModItems.POINTER.get());
        DepotBlockEntity depot = at(maid, "work", 1, MaidWorkTest::depot);
        ChestBlockEntity input = at(maid, "input", 2, MaidWorkTest::chest);
        ChestBlockEntity output = at(maid, "output", 3, MaidWorkTest::chest);
        depot.setHeldItem(stack("plank", 1));
        input.items.setStackInSlot(0, stack("cloth", 1));
        ticks(1);
        assertTrue(depot.getHeldItem().m_41619_());
        assertEquals(item("polished_plank"), output.items.getStackInSlot(0).m_41720_());
        // The cloth remains in the input chest, so this application does not consume the applied
        // item.
        assertEquals(item("cloth"), input.items.getStackInSlot(0).m_41720_());
    }

    @Test
    void pointerOnABeltKeepsTheInputAsTheRecipeSays() {
        EntityMaid maid = maid(ModItems.POINTER.get());
        Belt belt = at(maid, "work", 1, Belt::new);
        ChestBlockEntity input = at(maid, "input", 2, MaidWorkTest::chest);
        at(maid, "output", 3, MaidWorkTest::chest);
        belt.item = new TransportedItemStack(stack("plank", 1));
        input.items.setStackInSlot(0, stack("cloth", 1));
        ticks(1);
        // On a belt, the result stays on the belt item rather than being moved to the output
        // chest.
        assertEquals(item("polished_plank"), belt.item.stack.m_41720_());
        assertEquals(item("cloth"), input.items.getStackInSlot(0).m_41720_());
    }

    @Test
    void pointerTakesBackResultsWhenTheOutputHasRoomForOnlySome() {
        EntityMaid maid = maid(ModItems.POINTER.get());
        DepotBlockEntity depot = at(maid, "work", 1, MaidWorkTest::depot);
        ChestBlockEntity input = at(maid, "input", 2, MaidWorkTest::chest);
        ChestBlockEntity output = at(maid, "output", 3, MaidWorkTest::chest);
        depot.setHeldItem(stack("log", 1));
        input.items.setStackInSlot(0, stack("cloth", 1));
        // One free slot: the plank fits, the grain does not.
        for (int i = 1; i < 27; i++) output.items.setStackInSlot(i, stack("ore", 64));
        ticks(3);
        // Nothing is deployed, so the log goes to the output as it is, and no plank with it.
        assertEquals(item("log"), output.items.getStackInSlot(0).m_41720_());
        assertEquals(1, output.items.getStackInSlot(0).m_41613_());
        assertTrue(depot.getHeldItem().m_41619_());
        assertEquals(1, input.items.getStackInSlot(0).m_41613_());
    }

    /** A belt segment holding one item: a block entity with Create's transported-item behaviour that is no depot. */
    private static final class Belt extends SmartBlockEntity {
        TransportedItemStack item;

        Belt(BlockPos pos) {
            super(null, pos, null);
            // The handler applies the process to the single stored item; a held output replaces
            // it, otherwise the first output does, and a result that does nothing leaves it
            // unchanged.
            attachBehaviour(new TransportedItemStackHandlerBehaviour(this, (distance, process) -> {
                TransportedResult result = process.apply(item);
                if (!result.doesNothing()) {
                    item = result.hasHeldOutput() ? result.getHeldOutput() : result.getOutputs().get(0);
                }
            }));
        }
    }

    @Test
    void feedbackParticlesFlyOutwardAndStirParticlesAlongTheirRing() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // Clearing first means the count below includes only these four calls: 4 × 6 = 24
        // particles.
        level.particles.clear();
        MaidFeedback.itemParticles(level, pos, stack("ingot", 1), 6);
        MaidFeedback.windParticles(level, pos, 6);
        MaidFeedback.fluidParticles(level, pos, new FluidStack(sap, 100), 6);
        MaidFeedback.stirParticles(level, pos, 6);
        assertEquals(24, level.particles.size());
        for (ServerLevel.Particle p : level.particles) {
            // Every particle needs a horizontal speed of at least 0.05 (with 1e-9 of slack) and
            // must rise; printing the particle identifies the one that fails.
            assertTrue(Math.hypot(p.vx(), p.vz()) >= 0.05 - 1e-9 && p.vy() > 0, p.toString());
            if (p.type() == ParticleTypes.f_123797_) {
                // The velocity is the ring's tangent: at right angles to the way out from the centre.
                assertEquals(0, (p.x() - 0.5) * p.vx() + (p.z() - 0.5) * p.vz(), 1e-9);
            }
        }
    }

    @Test
    void bellowsBlowsTheDepotItemWithTheMediaFromHerInventory() {
        EntityMaid maid = maid(ModItems.BELLOWS.get());
        // The bellows media sits in slot 0 of the maid's own inventory, and its count is still 1
        // after the work.
        maid.getMaidInv().setStackInSlot(0, stack("pepper", 1));
        DepotBlockEntity depot = at(maid, "work", 1, MaidWorkTest::depot);
        depot.setHeldItem(stack("raw", 1));
        ticks(1);
        assertEquals(item("ingot"), depot.getHeldItem().m_41720_());
        assertEquals(1, maid.getMaidInv().getStackInSlot(0).m_41613_());
    }

    @Test
    void batchCraftingToolIsRefusedWithOneLineToPlayersNearby() {
        Item hammer = ModItems.PRESS_HAMMER.get();
        EntityMaid maid = maid(hammer);
        // Level 1 of batch crafting on the held hammer is what makes the maid refuse the work.
        maid.m_21120_(InteractionHand.MAIN_HAND).m_41663_(ModRegistries.Enchantments.BATCH_CRAFTING.get(), 1);
        DepotBlockEntity depot = at(maid, "work", 1, MaidWorkTest::depot);
        depot.setHeldItem(stack("ingot", 1));
        ServerPlayer near = ForgeHost.login(server, "Near");
        // The near player is 30 blocks away along x and the far one 33, so the message range lies
        // between those two distances.
        near.m_6034_(maid.m_20182_().f_82479_ + 30, 0, 0);
        ServerPlayer far = ForgeHost.login(server, "Far");
        far.m_6034_(maid.m_20182_().f_82479_ + 33, 0, 0);
        // 100 ticks allows many refusals, yet the near player still gets only one line.
        ticks(100);
        assertEquals(item("ingot"), depot.getHeldItem().m_41720_());
        // One line a minute, however often she refuses.
        assertEquals(1, near.messages.size());
        assertTrue(near.messages.get(0).getString().startsWith("<"));
        // A raw key showing in the line fails the test, so the message must be translated text.
        assertFalse(near.messages.get(0).getString().contains("refuse_batch"));
        assertEquals(0, far.messages.size());
    }

    @Test
    void higherFavorabilityShortensTheCooldown() {
        EntityMaid fond = maid(ModItems.MORTAR.get());
        fond.getFavorabilityManager().setLevel(3);
        EntityMaid plain = maid(ModItems.MORTAR.get());
        ChestBlockEntity fondInput = at(fond, "input", 1, MaidWorkTest::chest);
        ChestBlockEntity plainInput = at(plain, "input", 1, MaidWorkTest::chest);
        at(fond, "output", 2, MaidWorkTest::chest);
        at(plain, "output", 2, MaidWorkTest::chest);
        fondInput.items.setStackInSlot(0, stack("grain", 2));
        plainInput.items.setStackInSlot(0, stack("grain", 2));
        // The base mortar cooldown is 60: level 3 waits 47 ticks after a grind, level 0 waits 56.
        ticks(49);
        assertTrue(fondInput.items.getStackInSlot(0).m_41619_());
        assertEquals(1, plainInput.items.getStackInSlot(0).m_41613_());
        // Levels outside 0..3 keep the base cooldown.
        fond.getFavorabilityManager().setLevel(4);
        // Level 4 is outside 0..3, so cooldownFor returns the base value of 60 unchanged.
        assertEquals(60, MaidFavorabilityHelper.cooldownFor(MaidConfig.INSTANCE.maidMortarCooldown, fond));
    }

    @Test
    void unboundOrOutOfRangeWorkIsSkipped() {
        EntityMaid unbound = maid(ModItems.PRESS_HAMMER.get());
        // A null role places the depot without binding it, so the maid has no work position at
        // all.
        DepotBlockEntity near = at(unbound, null, 1, MaidWorkTest::depot);
        near.setHeldItem(stack("ingot", 1));
        EntityMaid distant = maid(ModItems.PRESS_HAMMER.get());
        // The search radius is 8 by default.
        DepotBlockEntity far = at(distant, "work", 9, MaidWorkTest::depot);
        far.setHeldItem(stack("ingot", 1));
        ticks(5);
        assertNull(PointerDataHelper.getWork(unbound, level));
        assertEquals(item("ingot"), near.getHeldItem().m_41720_());
        assertEquals(item("ingot"), far.getHeldItem().m_41720_());
    }

    @Test
    void everyBubbleTheToolsCanShowIsInTheLangFile() {
        for (String tool : List.of("press_hammer", "mortar", "crusher_mortar", "stirring_staff", "infusion_gun",
                "pointer", "bellows", "hand_saw")) {
            // Each tool needs a first-use key plus 3 tiers × 3 contexts × 2 variants, which is 19
            // keys per tool and 152 for all eight tools.
            assertTrue(Language.m_128107_().m_6722_("message.maidfactory.bubble." + tool + ".first"), tool);
            for (String tier : List.of("low", "mid", "high")) {
                for (String context : List.of("normal", "continuous", "durability")) {
                    for (int i = 1; i <= 2; i++) {
                        // For example, message.maidfactory.bubble.mortar.low.normal.1.
                        String key = "message.maidfactory.bubble." + tool + "." + tier + "." + context + "." + i;
                        assertTrue(Language.m_128107_().m_6722_(key), key);
                    }
                }
            }
        }
    }
}
