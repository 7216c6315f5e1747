// Stand-in for Minecraft's SoundEvents (host): the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private static SoundEvent of(String id) {
        return SoundEvent.m_262824_(new ResourceLocation(id));
    }

    /** bucket empty (fluid drained) */
    public static final SoundEvent f_11778_ = of("item.bucket.empty");
    /** bucket fill (fluid filled) */
    public static final SoundEvent f_11781_ = of("item.bucket.fill");
    /** grinding (mortar) */
    public static final SoundEvent f_11998_ = of("block.grindstone.use");
    /** item placed (deploy) */
    public static final SoundEvent f_12019_ = of("entity.item_frame.add_item");
    /** air blown (bellows) */
    public static final SoundEvent f_12230_ = of("block.fire.extinguish");
    /** UI button click */
    public static final Holder<SoundEvent> f_12490_ = Holder.direct(of("ui.button.click"));
    /** cutting (saw) */
    public static final SoundEvent f_12630_ = of("ui.stonecutter.take_result");
    /** brushing (mortar use sound) */
    public static final SoundEvent f_271165_ = of("item.brush.brushing.generic");
    /** generic eating, Item's default use sound */
    public static final SoundEvent f_11912_ = of("entity.generic.eat");
}
