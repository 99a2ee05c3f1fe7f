// Stand-in for Minecraft 1.20.1's CubeListBuilder (the real game can't be had here): only what the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** The cubes of one part, each with the texture offset current when it was added. */
public class CubeListBuilder {
    private final List<float[]> boxes = new ArrayList<>(); // texU, texV, x, y, z, w, h, d, grow
    private int texU;
    private int texV;

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs: where the next boxes' unwrap starts on the texture */
    public CubeListBuilder m_171514_(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    /** addBox: origin and size in pixels */
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        return box(x, y, z, w, h, d, 0.0F);
    }

    /** addBox grown on every side by the deformation */
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        return box(x, y, z, w, h, d, grow.grow);
    }

    private CubeListBuilder box(float x, float y, float z, float w, float h, float d, float grow) {
        boxes.add(new float[] {texU, texV, x, y, z, w, h, d, grow});
        return this;
    }

    List<ModelPart.Cube> bake(int texWidth, int texHeight) {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        for (float[] b : boxes) {
            cubes.add(new ModelPart.Cube((int) b[0], (int) b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8],
                    texWidth, texHeight));
        }
        return cubes;
    }
}
