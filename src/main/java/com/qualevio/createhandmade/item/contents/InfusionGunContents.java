package com.qualevio.createhandmade.item.contents;

import net.minecraftforge.fluids.FluidStack;

/**
 * The fluid stored in an infusion gun. The gun holds at most {@link #CAPACITY} mB of one fluid.
 */
public record InfusionGunContents(FluidStack fluid) {

	public static final int CAPACITY = 1000;

	public boolean isEmpty() {
		return fluid.isEmpty();
	}

	/** Room left in mB. For example, 250 stored leaves 750. */
	public int remaining() {
		return CAPACITY - fluid.getAmount();
	}

	/**
	 * Contents with the added fluid on top, kept to the capacity. The caller checks that the fluid
	 * matches; an empty gun takes the added fluid and its tag.
	 */
	public InfusionGunContents withFill(FluidStack added) {
		FluidStack base = isEmpty() ? added : fluid;
		return new InfusionGunContents(new FluidStack(base, Math.min(CAPACITY, fluid.getAmount() + added.getAmount())));
	}

	/** Contents with {@code amount} mB taken out; taking all of it leaves empty contents. */
	public InfusionGunContents withDrain(int amount) {
		return new InfusionGunContents(new FluidStack(fluid, fluid.getAmount() - amount));
	}
}
