// Stand-in for Minecraft's ChestBlockEntity (host): 27 item slots, offered as Forge's item handler.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class ChestBlockEntity extends BlockEntity {
    public final ItemStackHandler items = new ItemStackHandler(27);
    private final LazyOptional<ItemStackHandler> itemCapability = LazyOptional.of(() -> items);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        // No block entity type is passed here, whereas Minecraft's chest supplies its chest type.
        super(null, pos, state);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == ForgeCapabilities.ITEM_HANDLER ? itemCapability.cast() : super.getCapability(cap, side);
    }
}
