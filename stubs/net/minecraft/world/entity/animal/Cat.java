// Stand-in for Minecraft 1.20.1's Cat (the real game can't be had here): only what the mod calls,
// plus a cat's stock life (sitting on order, following its owner, wandering, its voice).
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/**
 * A tamed cat whose coat and collar sit in plain fields. Unlike the real Cat, this stub saves the
 * collar as a colour name rather than a byte id, always gives one ambient sound rather than
 * choosing by state, and leaves out several real goals such as tempting and breeding.
 */
public class Cat extends TamableAnimal {
    private CatVariant variant = BuiltInRegistries.f_256754_.m_6246_(CatVariant.TABBY);

    private DyeColor collarColor = DyeColor.RED;

    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(1, new PanicGoal(this, 1.5));
        f_21345_.m_25352_(2, new SitWhenOrderedToGoal(this));
        f_21345_.m_25352_(6, new FollowOwnerGoal(this, 1.0, 10.0F, 5.0F));
        f_21345_.m_25352_(11, new RandomStrollGoal(this, 0.8));
        f_21345_.m_25352_(12, new LookAtPlayerGoal(this, 10.0F));
    }

    /** setCollarColor */
    public void m_28131_(DyeColor color) {
        this.collarColor = color;
    }

    /** setVariant */
    public void m_28464_(CatVariant variant) {
        this.variant = variant;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11785_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11791_;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("variant", String.valueOf(BuiltInRegistries.f_256754_.getKey(variant)));
        tag.m_128359_("CollarColor", collarColor.name());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CatVariant v = BuiltInRegistries.f_256754_.get(new ResourceLocation(tag.m_128461_("variant")));
        if (v != null) {
            variant = v;
        }
        for (DyeColor c : DyeColor.values()) {
            if (c.name().equals(tag.m_128461_("CollarColor"))) {
                collarColor = c;
            }
        }
    }
}
