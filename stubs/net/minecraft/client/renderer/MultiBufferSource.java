// Stand-in for Minecraft 1.20.1's MultiBufferSource (the real game can't be had here): only what the
// mod calls, plus the stand-in's counting buffer (nothing is drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {

    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** The stand-in's buffer source: every vertex written is counted, per render type. */
    final class Counter implements MultiBufferSource {
        private final Map<RenderType, int[]> counts = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            int[] count = counts.computeIfAbsent(type, t -> new int[1]);
            return (x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz) -> count[0]++;
        }

        /** Vertices written so far, over all types. */
        public int vertices() {
            return counts.values().stream().mapToInt(c -> c[0]).sum();
        }

        /** Vertices written so far in one type. */
        public int vertices(RenderType type) {
            int[] count = counts.get(type);
            return count == null ? 0 : count[0];
        }

        /** Vertex counts by type, in the order the types were first asked for. */
        public Map<RenderType, Integer> byType() {
            Map<RenderType, Integer> out = new LinkedHashMap<>();
            counts.forEach((t, c) -> out.put(t, c[0]));
            return out;
        }

        public void reset() {
            counts.clear();
        }
    }
}
