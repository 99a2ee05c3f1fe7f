package com.allanix.client.render;

import com.allanix.DexterMod;
import com.allanix.client.SelfTest;
import com.allanix.client.model.MimicDogModel;
import com.allanix.entity.MimicDog;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.WolfCollarLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Wolf rendering with the Dexter face swap, per-frame:
 *
 *  - the texture decides identity (wild / tame / angry),
 *  - {@link MimicDogModel#wrongFrame} decides the shape,
 *  - the glitch flickers the WRONG texture in on bad frames,
 *  - tame gets a collar tint, bloody gets the blood overlay, a carried item rides the head.
 *
 * Glitch is driven one way: worldtime / 3, hashed against the entity id, so each
 * mimic gets its own on/off sequence that moves on every three ticks.
 */
public class MimicDogRenderer extends WolfRenderer {
    private static final ResourceLocation WILD = DexterMod.id("textures/entity/mimic_dog/wild.png");
    private static final ResourceLocation TAME = DexterMod.id("textures/entity/mimic_dog/tame.png");
    private static final ResourceLocation ANGRY = DexterMod.id("textures/entity/mimic_dog/angry.png");
    private static final ResourceLocation WRONG = DexterMod.id("textures/entity/mimic_dog/wrong.png");

    /**
     * Chance that one three-tick window shows the WRONG look, picked by wrongness clamped to 0..3.
     * Stage 0 hits about 0.15% of windows and stage 3 about 3%.
     */
    private static final float[] FLICKER = {0.0015f, 0.005f, 0.013f, 0.03f}; // per wrongness stage

    public MimicDogRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The model is swapped before any layer is added. CarriedLayer draws nothing unless the
        // parent model is a MimicDogModel.
        this.f_115290_ = new MimicDogModel(ctx.m_174023_(MimicDogModel.LAYER));
        // Our own collar layer reads the dog's real tint.
        f_115291_.removeIf(l -> l instanceof WolfCollarLayer);
        // This is added after the stock collar layer is removed, so a tame dog gets exactly one
        // collar.
        m_115326_(new CollarLayer(this));
        m_115326_(new BloodLayer(this));
        m_115326_(new CarriedLayer(this, ctx.m_234598_()));
    }

    /** The glitch flicker: whether this frame of this mimic shows the WRONG look.
     *  The chance grows with the dog's wrongness. */
    static boolean glitching(Wolf wolf) {
        // Plain wolves never glitch, even under SelfTest.forceWrong, because this check comes
        // first.
        if (!(wolf instanceof MimicDog dog)) return false;
        if (SelfTest.forceWrong) return true;
        // Ticks 0-2 share window 0 and ticks 3-5 share window 1, so each verdict holds for three
        // ticks. The result depends only on world time and entity id, so the texture lookup and
        // the model in one frame give the same answer.
        long window = wolf.m_9236_().m_46467_() / 3L;
        // Multiplication binds tighter than ^, so this is (window * first constant) ^ (id * second
        // constant).
        long h = window * 0x9E3779B97F4A7C15L ^ wolf.m_19879_() * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        // The low 24 bits over 2^24 give r in [0, 1). For example, low bits 0x080000 give 0.03125.
        float r = (h & 0xFFFFFFL) / (float) 0x1000000L;
        // The comparison is strict, so at stage 3 only r below 0.03 glitches.
        return r < FLICKER[Math.min(3, Math.max(0, dog.wrongness()))];
    }

    @Override
    public ResourceLocation m_5478_(Wolf wolf) {
        // Glitch is checked first, so it overrides every identity. m_21824_ is tested before
        // m_21660_, so when both hold the texture is TAME.
        if (glitching(wolf)) return WRONG;
        if (wolf.m_21824_()) return TAME;
        if (wolf.m_21660_()) return ANGRY;
        return WILD;
    }

    @Override
    public void m_7392_(Wolf wolf, float yRot, float partialTicks, PoseStack pose,
                       MultiBufferSource buffer, int packedLight) {
        // Drive the model for THIS frame: wrong stance or true stance.
        MimicDogModel.time = wolf.f_19797_ + partialTicks;
        MimicDogModel.wrongFrame = glitching(wolf);
        boolean upright = wolf instanceof MimicDog d && d.upright();
        // This is paired with the m_85849_ call after super, so both scales stay within this dog's
        // draw.
        pose.m_85836_();
        if (MimicDogModel.wrongFrame) {
            pose.m_85841_(0.96f, 1.12f, 1.1f);
        }
        // An upright dog is drawn a little larger.
        if (upright) pose.m_85841_(1.15f, 1.15f, 1.15f);
        // When both scales apply they multiply: 0.96*1.15 ≈ 1.10, 1.12*1.15 ≈ 1.29 and 1.1*1.15 ≈
        // 1.27.
        super.m_7392_(wolf, yRot, partialTicks, pose, buffer, packedLight);
        pose.m_85849_();
    }

    @Override
    protected void m_7523_(Wolf wolf, PoseStack pose, float age, float yRot,
                                  float partialTicks) {
        super.m_7523_(wolf, pose, age, yRot, partialTicks);
        if (wolf instanceof MimicDog d && d.mood() == MimicDog.BELLY && !d.upright()) {
            // The BELLY mood lays the dog over on its back, rocking slowly; not while upright.
            pose.m_252880_(0f, 0.52f, 0f);
            // This runs after super's own transform. The 0.52 lift, the turn and the 0.30 drop
            // make the turn pivot around a raised point. The angle swings from 157 to 173 and
            // repeats about every 25 age units (2π / 0.25).
            pose.m_252781_(Axis.f_252403_.m_252977_(165f + (float) Math.sin(age * 0.25f) * 8f));
            pose.m_252880_(0f, -0.30f, 0f);
        }
    }

    /** Collar in the dog's own tint; invisible entities get nothing. */
    static final class CollarLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
        private static final ResourceLocation COLLAR = DexterMod.id("textures/entity/mimic_dog/collar.png");

        CollarLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> parent) { super(parent); }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light, Wolf wolf,
                           float walkPos, float walkSpeed, float partialTicks,
                           float age, float yRot, float xRot) {
            if (!wolf.m_21824_() || wolf.m_20145_()) return;
            // The first three entries are used as the collar tint.
            float[] c = wolf.m_30428_().m_41068_();
            m_117376_(m_117386_(), COLLAR, pose, buffer, light,
                    wolf, c[0], c[1], c[2]);
        }
    }

    /** Blood overlay while the dog is bloody; invisible entities get nothing. */
    static final class BloodLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
        private static final ResourceLocation BLOOD = DexterMod.id("textures/entity/mimic_dog/blood.png");

        BloodLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> parent) { super(parent); }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light, Wolf wolf,
                           float walkPos, float walkSpeed, float partialTicks,
                           float age, float yRot, float xRot) {
            if (!(wolf instanceof MimicDog d) || !d.bloody() || wolf.m_20145_()) return;
            m_117376_(m_117386_(), BLOOD, pose, buffer, light,
                    wolf, 1f, 1f, 1f);
        }
    }

    /** The item the dog carries, drawn on its head. */
    static final class CarriedLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
        private final ItemInHandRenderer items;

        CarriedLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> parent,
                     ItemInHandRenderer items) {
            super(parent);
            this.items = items;
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light, Wolf wolf,
                           float walkPos, float walkSpeed, float partialTicks,
                           float age, float yRot, float xRot) {
            if (!(wolf instanceof MimicDog d)) return;
            // The layer needs the model's head part, so any other model draws nothing.
            if (!(m_117386_() instanceof MimicDogModel model)) return;
            ItemStack stack = d.carried();
            // This returns before the pose is pushed, so an empty stack leaves nothing to pop.
            if (stack.m_41619_()) return;
            pose.m_85836_();
            // Rides the head.
            model.head.m_104299_(pose);
            // The offsets, turns and 0.8 scale apply after the head transform, so the item follows
            // the head's motion.
            pose.m_252880_(0.0625f, 0.13f, -0.38f);
            pose.m_252781_(Axis.f_252436_.m_252977_(90));
            pose.m_252781_(Axis.f_252403_.m_252977_(-40));
            pose.m_85841_(0.8f, 0.8f, 0.8f);
            items.m_269530_(wolf, stack, ItemDisplayContext.GROUND, false, pose, buffer, light);
            pose.m_85849_();
        }
    }
}
