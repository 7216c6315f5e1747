// Stand-in for Minecraft's Level (host): blocks, block entities and entities by position, and time; sounds are not heard.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    private final RegistryAccess registryAccess = new RegistryAccess() {
    };
    private long gameTime;

    protected Level(boolean clientSide) {
        f_46443_ = clientSide;
    }

    /** getRecipeManager */
    public abstract RecipeManager m_7465_();

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** One game tick: time moves on, each living entity runs its item-use loop and, on a server, each mob its AI. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e instanceof LivingEntity living) living.tickUsingItem();
            if (e instanceof Mob mob && !f_46443_) mob.m_8024_();
        }
    }

    /** getBlockState: air where nothing was placed */
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * clip: walks the ray block by block; it stops at a solid block (any non-air block without a
     * fluid, or a block entity's place) and, when the context asks, at fluid sources.
     */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from, d = ctx.to.m_82520_(-from.f_82479_, -from.f_82480_, -from.f_82481_);
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_}, v = {d.f_82479_, d.f_82480_, d.f_82481_};
        int[] p = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            p[i] = (int) Math.floor(o[i]);
            delta[i] = v[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / v[i]);
            next[i] = v[i] == 0 ? Double.POSITIVE_INFINITY : (v[i] > 0 ? p[i] + 1 - o[i] : o[i] - p[i]) * delta[i];
        }
        for (double t = 0; t <= 1; ) {
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            BlockState state = m_8055_(pos);
            FluidState fluid = state.m_60819_();
            if ((!state.m_60795_() && fluid.m_76178_()) || blockEntities.containsKey(pos)
                    || (ctx.fluid == ClipContext.Fluid.SOURCE_ONLY && fluid.m_76170_())) {
                return new BlockHitResult(from.m_82549_(d.m_82490_(t)), null, pos, t == 0);
            }
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[a];
            next[a] += delta[a];
            p[a] += v[a] > 0 ? 1 : -1;
        }
        return BlockHitResult.m_82426_(ctx.to, null, BlockPos.m_274561_(ctx.to.f_82479_, ctx.to.f_82480_, ctx.to.f_82481_));
    }

    /** setBlock: a different block drops the block entity there */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old.m_60734_() != state.m_60734_()) m_46747_(key);
        if (state.m_60795_()) blocks.remove(key);
        else blocks.put(key, state);
        return old != state;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** destroyBlock: sets air, dropping the block's item when asked */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        ItemStack item = new ItemStack(state.m_60734_());
        if (drop && !item.m_41619_()) {
            m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, item));
        }
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** setBlockEntity: placed at its own position, bound to this level */
    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_(), be);
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    /** playSound: nothing is heard */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
