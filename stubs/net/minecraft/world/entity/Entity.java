// Stand-in for Minecraft's Entity (host): id, level, position, rotation, look and Forge persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    protected Level level;
    protected float eyeHeight = 0.85f;
    private double x, y, z;
    private float xRot, yRot;

    protected Entity(Level level) {
        this.level = level;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setXRot (pitch, degrees) */
    public void m_146926_(float pitch) {
        xRot = pitch;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) {
        return new Vec3(x, y + eyeHeight, z);
    }

    /** getLookAngle: unit vector from pitch and yaw */
    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot), w = -Math.toRadians(yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** distanceToSqr */
    public double m_20238_(Vec3 v) {
        return m_20182_().m_82557_(v);
    }

    /** spawnAtLocation: drops the stack as an item entity here; null for an empty stack */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }
}
