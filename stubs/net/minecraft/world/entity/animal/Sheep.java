// Stand-in for Minecraft 1.20.1's Sheep (the real game can't be had here): only what the mod calls,
// plus a sheep's stock life (wandering, panic, its voice and wool).
package net.minecraft.world.entity.animal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        FarmGoals.add(this, 1.25);
    }

    /** setSheared: a sheared sheep has no wool to drop. */
    public void m_29878_(boolean sheared) {
        this.sheared = sheared;
    }

    @Override
    protected List<ItemStack> deathLoot() {
        List<ItemStack> out = new ArrayList<>();
        if (!sheared) {
            out.add(new ItemStack(Items.f_41870_));
        }
        return out;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12341_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12343_;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Sheared", sheared);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        sheared = tag.m_128471_("Sheared");
    }
}
