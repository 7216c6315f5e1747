// Stand-in for Forge's IFluidHandler (host): tanks that fill and drain, simulated or for real.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    /** Returns the amount filled (or that would be). */
    int fill(FluidStack resource, FluidAction action);

    /** Drains the given fluid; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains up to maxDrain of whatever is stored. */
    FluidStack drain(int maxDrain, FluidAction action);
}
