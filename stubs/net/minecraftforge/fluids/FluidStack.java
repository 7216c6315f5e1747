// Stand-in for Forge's FluidStack (host): a fluid, an amount in mB and an optional tag.
package net.minecraftforge.fluids;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);
    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        // A null fluid becomes the empty fluid in this stub, unlike Forge, which throws
        // IllegalArgumentException for a null or unregistered fluid.
        this.fluid = fluid == null ? Fluids.f_76191_ : fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, CompoundTag tag) {
        this(fluid, amount);
        this.tag = tag == null ? null : tag.m_6426_();
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.getFluid(), amount, stack.tag);
    }

    public boolean isEmpty() {
        return fluid == Fluids.f_76191_ || amount <= 0;
    }

    /** The fluid; the empty fluid when the stack is empty. */
    public Fluid getFluid() {
        return isEmpty() ? Fluids.f_76191_ : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void grow(int n) {
        amount += n;
    }

    public void shrink(int n) {
        amount -= n;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public CompoundTag getTag() {
        return tag;
    }

    /** Same fluid and same tag; amounts may differ. */
    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid() && Objects.equals(tag, other.tag);
    }

    /** Whether the two stacks carry equal tags; two empty stacks do, an empty and a filled one do not. */
    public static boolean areFluidStackTagsEqual(FluidStack a, FluidStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return Objects.equals(a.tag, b.tag);
    }

    /** The fluid's translated name (fluid_type.namespace.path). */
    public Component getDisplayName() {
        // The key is always built from the registry id here, whereas Forge asks the fluid's
        // FluidType for its description, and a fluid type may set a different key.
        ResourceLocation id = BuiltInRegistries.f_257020_.m_7981_(getFluid());
        return Component.m_237115_(id == null ? "fluid_type.empty" : "fluid_type." + id.m_135827_() + "." + id.m_135815_());
    }

    /** writeToNBT: FluidName, Amount and Tag */
    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.m_128359_("FluidName", String.valueOf(BuiltInRegistries.f_257020_.m_7981_(getFluid())));
        nbt.m_128405_("Amount", getAmount());
        if (tag != null) nbt.m_128365_("Tag", tag.m_6426_());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null) return EMPTY;
        Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(ResourceLocation.m_135820_(nbt.m_128461_("FluidName")));
        if (fluid == null) return EMPTY;
        return new FluidStack(fluid, nbt.m_128451_("Amount"), nbt.m_128425_("Tag", 10) ? nbt.m_128469_("Tag") : null);
    }

    public void writeToPacket(FriendlyByteBuf buf) {
        buf.writeBoolean(!isEmpty());
        if (isEmpty()) return;
        buf.m_130085_(BuiltInRegistries.f_257020_.m_7981_(getFluid()));
        buf.m_130130_(getAmount());
        buf.m_130079_(tag);
    }

    public static FluidStack readFromPacket(FriendlyByteBuf buf) {
        if (!buf.readBoolean()) return EMPTY;
        Fluid fluid = BuiltInRegistries.f_257020_.m_7745_(buf.m_130281_());
        return new FluidStack(fluid, buf.m_130242_(), buf.m_130260_());
    }

    @Override
    public String toString() {
        return getAmount() + "mB " + BuiltInRegistries.f_257020_.m_7981_(getFluid());
    }
}
