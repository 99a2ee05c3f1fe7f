// Stand-in for Minecraft 1.20.1's TextureSheetParticle (the real game can't be had here): only what the
// mod's particle reads, calls or extends.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A particle drawn as one camera-facing quad (4 vertices) showing a sprite. */
public abstract class TextureSheetParticle extends Particle {
    private static final int FULL_BRIGHT = 0xF000F0;
    /** quadSize: half the quad's edge, in blocks */
    protected float f_107663_;
    private TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    /** setSpriteFromAge: the sprite for the particle's age out of its lifetime */
    public void m_108339_(SpriteSet sprites) {
        if (m_107276_()) sprite = sprites.m_5819_(f_107224_, f_107225_);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float px = (float) (xo + (x - xo) * partialTick - cam.f_82479_);
        float py = (float) (yo + (y - yo) * partialTick - cam.f_82480_);
        float pz = (float) (zo + (z - zo) * partialTick - cam.f_82481_);
        Quaternionf facing = camera.rotation();
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        for (float[] c : corners) {
            Vector3f v = new Vector3f(c[0], c[1], 0).rotate(facing).mul(f_107663_).add(px, py, pz);
            buffer.m_5954_(v.x(), v.y(), v.z(), f_107227_, f_107228_, f_107229_, f_107230_,
                    c[0] < 0 ? 0 : 1, c[1] < 0 ? 1 : 0, OverlayTexture.f_118083_, FULL_BRIGHT, 0, 0, 1);
        }
    }
}
