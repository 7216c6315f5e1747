// Stand-in for Minecraft's Player (host): profile, inventory-backed hands, menus, drops and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** Forge's key of the persistent-data compound copied to the new entity when a player is cloned. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** containerMenu: the player's own inventory menu while nothing else is open */
    public AbstractContainerMenu f_36096_ = new InventoryMenu();
    /** Messages shown to this player (displayClientMessage), in order. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        eyeHeight = 1.62f;
    }

    /** getMainArm */
    public HumanoidArm m_5737_() {
        return mainArm;
    }

    /** setMainArm */
    public void m_36163_(HumanoidArm arm) {
        mainArm = arm;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    /** drop: throws the stack from the eyes into the level; null for an empty stack */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        var at = m_20299_(1.0f);
        ItemEntity item = new ItemEntity(level, at.f_82479_, at.f_82480_ - 0.3, at.f_82481_, stack);
        level.m_7967_(item);
        return item;
    }

    /** displayClientMessage: recorded */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }
}
