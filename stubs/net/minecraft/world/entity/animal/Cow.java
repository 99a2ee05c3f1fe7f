// Stand-in for Minecraft 1.20.1's Cow (the real game can't be had here): only what the mod calls,
// plus a cow's stock life (wandering, panic, its voice and leather).
package net.minecraft.world.entity.animal;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        FarmGoals.add(this, 2.0);
    }

    @Override
    protected List<ItemStack> deathLoot() {
        return List.of(new ItemStack(Items.f_42454_));
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11830_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11832_;
    }
}
