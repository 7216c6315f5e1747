// Stand-in for Minecraft's FluidState (host): a fluid in a block, source or flowing.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;
    private final boolean source;

    public FluidState(Fluid fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    /** getType */
    public Fluid m_76152_() {
        return fluid;
    }

    /** isSource */
    public boolean m_76170_() {
        return source && !m_76178_();
    }

    /** isEmpty */
    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }
}
