// Stand-in for Create's BasinBlockEntity (outside code): input and output items and fluid tanks, heated from below.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.item.SmartInventory;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;

public class BasinBlockEntity extends SmartBlockEntity {
    public final SmartInventory inputInventory = new SmartInventory(9);
    public final SmartInventory outputInventory = new SmartInventory(9);
    public final FluidTank[] inputTanks = {new FluidTank(1000), new FluidTank(1000)};
    public final FluidTank[] outputTanks = {new FluidTank(1000), new FluidTank(1000)};
    private final LazyOptional<IItemHandler> itemCapability = LazyOptional.of(Items::new);
    private final LazyOptional<IFluidHandler> fluidCapability = LazyOptional.of(Tanks::new);

    public BasinBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** A blaze burner's heat; anything else under a basin gives none. */
    public static HeatLevel getHeatLevelOf(BlockState state) {
        // Anything other than a blaze burner gives NONE in this stub. Create's basin also counts a
        // lit passive heater, such as a campfire or magma, as SMOULDERING.
        return state.m_60734_() instanceof BlazeBurnerBlock burner ? burner.heatOf(state) : HeatLevel.NONE;
    }

    public boolean isEmpty() {
        for (FluidTank t : inputTanks) if (!t.isEmpty()) return false;
        for (FluidTank t : outputTanks) if (!t.isEmpty()) return false;
        return inputInventory.m_7983_() && outputInventory.m_7983_();
    }

    /** Tells the basin its contents changed (a recipe was applied) and syncs them. */
    public void notifyChangeOfContents() {
        notifyUpdate();
    }

    /** Puts recipe results into the output slots and tanks; false (nothing put when simulating) if they do not all fit. */
    public boolean acceptOutputs(List<ItemStack> outputItems, List<FluidStack> outputFluids, boolean simulate) {
        // Results always go into this basin's own output slots and tanks here. In Create, a basin
        // whose outlet faces sideways sends them to the inventory or tank beside it.
        for (ItemStack stack : outputItems) {
            ItemStack rest = stack.m_41777_();
            for (int pass = 0; pass < 2 && !rest.m_41619_(); pass++) {
                for (int i = 0; i < outputInventory.getSlots() && !rest.m_41619_(); i++) {
                    if (pass == 0 == outputInventory.getStackInSlot(i).m_41619_()) continue;
                    rest = outputInventory.insertItem(i, rest, simulate);
                }
            }
            if (!rest.m_41619_()) return false;
        }
        for (FluidStack fluid : outputFluids) {
            if (fill(outputTanks, fluid, simulate) != fluid.getAmount()) return false;
        }
        return true;
    }

    /** Into the tank that holds the fluid, else the first empty one: no two tanks hold the same fluid. */
    private static int fill(FluidTank[] tanks, FluidStack resource, boolean simulate) {
        FluidTank target = null;
        for (FluidTank t : tanks) {
            if (!t.isEmpty() && t.getFluid().isFluidEqual(resource)) target = t;
            else if (t.isEmpty() && target == null) target = t;
            if (target != null && !target.isEmpty()) break;
        }
        return target == null ? 0 : target.fill(resource, simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCapability.cast();
        if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidCapability.cast();
        return super.getCapability(cap, side);
    }

    /** Input slots 0-8 take and give items; output slots 9-17 only give. */
    private class Items implements IItemHandler {
        @Override
        public int getSlots() {
            return 18;
        }

        private SmartInventory inv(int slot) {
            return slot < 9 ? inputInventory : outputInventory;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return inv(slot).getStackInSlot(slot % 9);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (slot >= 9) return stack;
            ItemStack rest = inputInventory.insertItem(slot, stack, simulate);
            if (!simulate && rest.m_41613_() != stack.m_41613_()) notifyChangeOfContents();
            return rest;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack out = inv(slot).extractItem(slot % 9, amount, simulate);
            if (!simulate && !out.m_41619_()) notifyChangeOfContents();
            return out;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot < 9;
        }
    }

    /** Output tanks then input tanks; filling goes to the input tanks, draining takes from any. */
    private class Tanks implements IFluidHandler {
        private FluidTank tank(int i) {
            return i < 2 ? outputTanks[i] : inputTanks[i - 2];
        }

        @Override
        public int getTanks() {
            return 4;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank(tank).getFluid();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            int filled = BasinBlockEntity.fill(inputTanks, resource, action.simulate());
            if (filled > 0 && action.execute()) notifyChangeOfContents();
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidStack out = FluidStack.EMPTY;
            for (int i = 0; i < 4 && out.getAmount() < resource.getAmount(); i++) {
                FluidStack d = tank(i).drain(new FluidStack(resource, resource.getAmount() - out.getAmount()), action);
                if (d.isEmpty()) continue;
                if (out.isEmpty()) out = d;
                else out.grow(d.getAmount());
            }
            if (!out.isEmpty() && action.execute()) notifyChangeOfContents();
            return out;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            for (int i = 0; i < 4; i++) {
                if (tank(i).isEmpty()) continue;
                return drain(new FluidStack(tank(i).getFluid(), maxDrain), action);
            }
            return FluidStack.EMPTY;
        }
    }
}
