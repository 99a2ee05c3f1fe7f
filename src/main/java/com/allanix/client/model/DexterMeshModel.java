package com.allanix.client.model;

import com.allanix.entity.DexterEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders a Dexter from a {@link DexterMesh}: vertices are skinned on the CPU (pose stack times each
 * bone's skin matrix, blended by up to four weights) and written as final vertices to the buffer.
 * The pose comes from a {@link DexterSkeleton}; each mesh bone is matched to a skeleton part by name,
 * and {@link #boneMatrix(String)} exposes a bone's world matrix by name.
 */
@OnlyIn(Dist.CLIENT)
public final class DexterMeshModel extends EntityModel<DexterEntity> {
    /** Scale from pixel units (block = 16) to blocks. */
    private static final float PX = 1.0F / 16.0F;

    private final DexterSkeleton skeleton;
    @Nullable
    private final DexterMesh mesh;
    private final ModelPart[] parts;     // mesh-bone-indexed skeleton part
    private final int[] parents;         // mesh-bone-indexed parent index, negative = root
    /**
     * Inverse of each bone's rest world matrix. This makes skin = world * restInverse the identity
     * at rest, and it moves a rest-pose vertex by the bone's change since then.
     */
    private final Matrix4f[] restInverse;
    private final Matrix4f[] world;      // mesh-bone-indexed model-space bone matrices
    private final Matrix4f[] skin;       // world * restInverse
    private final Matrix4f[] finalPos;   // pose * px * skin
    private final Matrix3f[] finalNrm;   // pose normal * skin.linear
    /**
     * Scratch shared by computeWorld and skinAll. The local matrix lives in tmp only until it is
     * copied or multiplied into world.
     */
    private final Matrix4f tmp = new Matrix4f();
    private final Matrix3f tmp3 = new Matrix3f();
    /**
     * Sized to vertexCount once in the constructor and overwritten on every skinning. Empty when
     * there is no mesh.
     */
    private float[] outPos = new float[0];
    private float[] outNrm = new float[0];

    /** @param meshRoot root {@code ModelPart} of the skeleton whose parts drive the mesh bones. */
    public DexterMeshModel(ModelPart meshRoot, @Nullable DexterMesh mesh) {
        super(RenderType::m_110458_);
        this.skeleton = new DexterSkeleton(meshRoot);
        this.mesh = mesh;
        int n = mesh == null ? 0 : mesh.bones.length;
        this.parts = new ModelPart[n];
        this.parents = new int[n];
        this.restInverse = new Matrix4f[n];
        this.world = new Matrix4f[n];
        this.skin = new Matrix4f[n];
        this.finalPos = new Matrix4f[n];
        this.finalNrm = new Matrix3f[n];
        for (int i = 0; i < n; i++) {
            // The mesh's parents array, not the ModelPart tree, chains the bones during skinning.
            this.parts[i] = skeleton.bone(mesh.bones[i]);
            this.parents[i] = mesh.parents[i];
            world[i] = new Matrix4f();
            skin[i] = new Matrix4f();
            finalPos[i] = new Matrix4f();
            finalNrm[i] = new Matrix3f();
        }
        if (mesh != null) {
            // Reset every part to its rest pose and capture the inverse rest matrices.
            skeleton.m_142109_().m_171331_().forEach(ModelPart::m_233569_);
            // Must follow the reset so that world holds rest matrices before they are inverted.
            computeWorld();
            for (int i = 0; i < n; i++) {
                restInverse[i] = new Matrix4f(world[i]).invert();
            }
            outPos = new float[mesh.vertexCount * 3];
            outNrm = new float[mesh.vertexCount * 3];
        }
    }

    /** The skeleton whose pose this model renders. */
    public DexterSkeleton skeleton() {
        return skeleton;
    }

    public boolean hasMesh() {
        return mesh != null;
    }

    @Override
    public void m_6973_(DexterEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        skeleton.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    private void computeWorld() {
        // world[i] = world[parent] * T * R * S. Bones run in index order, so a parent with a
        // higher index would contribute its previous matrix.
        for (int i = 0; i < parts.length; i++) {
            ModelPart part = parts[i];
            Matrix4f local = tmp.translation(part.f_104200_, part.f_104201_, part.f_104202_);
            // Rotation and scale are skipped at their identity values, which would leave the
            // matrix unchanged anyway.
            if (part.f_104203_ != 0.0F || part.f_104204_ != 0.0F || part.f_104205_ != 0.0F) {
                local.rotateZYX(part.f_104205_, part.f_104204_, part.f_104203_);
            }
            if (part.f_233553_ != 1.0F || part.f_233554_ != 1.0F || part.f_233555_ != 1.0F) {
                local.scale(part.f_233553_, part.f_233554_, part.f_233555_);
            }
            if (parents[i] < 0) {
                world[i].set(local);
            } else {
                // Writes the product into world[i]. The parent's matrix is not modified.
                world[parents[i]].mul(local, world[i]);
            }
        }
    }

    /** Model-space world matrix of a mesh bone as of the last skinning, or null if there is no such bone. */
    @Nullable
    public Matrix4f boneMatrix(String name) {
        if (mesh == null) {
            return null;
        }
        for (int i = 0; i < mesh.bones.length; i++) {
            if (mesh.bones[i].equals(name)) {
                return world[i];
            }
        }
        return null;
    }

    /**
     * Skin positions and normals with the current pose. {@code finalPos[i]/finalNrm[i]} take a rest-pose
     * mesh vertex through bone {@code i}'s skin matrix and the pose stack. Weights are not normalized;
     * the blended normal is.
     */
    private void skinAll(PoseStack.Pose pose) {
        // Recomputed here so world follows the part values last set through m_6973_.
        computeWorld();
        Matrix4f pm = pose.m_252922_();
        Matrix3f nm = pose.m_252943_();
        for (int i = 0; i < parts.length; i++) {
            world[i].mul(restInverse[i], skin[i]);
            // Folds the 1/16 scale in, so 16 pixel units of mesh position become one block.
            finalPos[i].set(pm).scale(PX).mul(skin[i]);
            skin[i].get3x3(tmp3);
            // Uses skin's linear part directly. The renormalization below restores unit length.
            finalNrm[i].set(nm).mul(tmp3);
        }
        float[] pos = mesh.pos, nrm = mesh.normal;
        byte[] joints = mesh.joints;
        float[] weights = mesh.weights;
        for (int v = 0; v < mesh.vertexCount; v++) {
            float x = pos[v * 3], y = pos[v * 3 + 1], z = pos[v * 3 + 2];
            float nx = nrm[v * 3], ny = nrm[v * 3 + 1], nz = nrm[v * 3 + 2];
            float ox = 0.0F, oy = 0.0F, oz = 0.0F, onx = 0.0F, ony = 0.0F, onz = 0.0F;
            for (int k = 0; k < 4; k++) {
                float w = weights[v * 4 + k];
                // Weights at or below zero skip their slot, so its joint byte is never read.
                if (w <= 0.0F) continue;
                // Unsigned byte, so bone indices run 0 to 255.
                int j = joints[v * 4 + k] & 0xFF;
                Matrix4f m = finalPos[j];
                // JOML column-major access: m30, m31 and m32 hold the translation.
                ox += w * (m.m00() * x + m.m10() * y + m.m20() * z + m.m30());
                oy += w * (m.m01() * x + m.m11() * y + m.m21() * z + m.m31());
                oz += w * (m.m02() * x + m.m12() * y + m.m22() * z + m.m32());
                Matrix3f n = finalNrm[j];
                onx += w * (n.m00() * nx + n.m10() * ny + n.m20() * nz);
                ony += w * (n.m01() * nx + n.m11() * ny + n.m21() * nz);
                onz += w * (n.m02() * nx + n.m12() * ny + n.m22() * nz);
            }
            float len = (float) Math.sqrt(onx * onx + ony * ony + onz * onz);
            // A near-zero sum, for example when every weight is zero, is left as it is rather than
            // divided.
            if (len > 1.0e-6F) {
                onx /= len;
                ony /= len;
                onz /= len;
            }
            outPos[v * 3] = ox;
            outPos[v * 3 + 1] = oy;
            outPos[v * 3 + 2] = oz;
            outNrm[v * 3] = onx;
            outNrm[v * 3 + 1] = ony;
            outNrm[v * 3 + 2] = onz;
        }
    }

    private void emit(VertexConsumer buffer, int[] idx, int light, int overlay,
                      float r, float g, float b, float a) {
        float[] uv = mesh.uv;
        // idx must hold whole triangles, since it is read in threes.
        for (int t = 0; t < idx.length; t += 3) {
            int i0 = idx[t], i1 = idx[t + 1], i2 = idx[t + 2];
            put(buffer, i0, uv, light, overlay, r, g, b, a);
            put(buffer, i1, uv, light, overlay, r, g, b, a);
            put(buffer, i2, uv, light, overlay, r, g, b, a);
            put(buffer, i2, uv, light, overlay, r, g, b, a); // degenerate pad: each triangle is sent as a quad
        }
    }

    private void put(VertexConsumer buffer, int i, float[] uv, int light, int overlay,
                     float r, float g, float b, float a) {
        buffer.m_5954_(outPos[i * 3], outPos[i * 3 + 1], outPos[i * 3 + 2],
                r, g, b, a, uv[i * 2], uv[i * 2 + 1], overlay, light,
                outNrm[i * 3], outNrm[i * 3 + 1], outNrm[i * 3 + 2]);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
                        float r, float g, float b, float a) {
        // Without a mesh nothing is drawn.
        if (mesh == null) return;
        skinAll(poseStack.m_85850_());
        emit(buffer, mesh.indices, light, overlay, r, g, b, a);
    }

    /** Draws only the eye faces of the mesh, skinned with the current pose. */
    public void renderEyes(PoseStack poseStack, VertexConsumer buffer, int light, int overlay,
                           float r, float g, float b, float a) {
        if (mesh == null) return;
        // Skins every vertex even though only the eye faces are emitted.
        skinAll(poseStack.m_85850_());
        emit(buffer, mesh.eyeIndices, light, overlay, r, g, b, a);
    }
}
