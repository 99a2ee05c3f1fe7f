// Stand-in for Minecraft 1.20.1's BlockPos (the real game can't be had here): only what the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** A block position. Immutable with value equality (only MutableBlockPos changes). */
public class BlockPos extends Vec3i {
    // asLong packing: x in the top 26 bits, z in the next 26, y in the low 12 (all two's complement).
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** asLong(x, y, z): packs the three coordinates into one long. */
    public static long m_121882_(int x, int y, int z) {
        return ((x & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((z & XZ_MASK) << Y_BITS) | (y & Y_MASK);
    }

    /** of(long): unpacks what asLong packed. */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    /** asLong */
    public long m_121878_() {
        return m_121882_(x, y, z);
    }

    /** containing(point): the block the point lies in. */
    public static BlockPos m_274446_(Vec3 p) {
        return m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    /** containing(x, y, z): the block the point lies in. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    /**
     * findClosestMatch: the position nearest to centre (within +-horizontal on x and z and
     * +-vertical on y) that passes the test, or empty.
     */
    public static Optional<BlockPos> m_121930_(BlockPos centre, int horizontal, int vertical,
            Predicate<BlockPos> test) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        MutableBlockPos m = new MutableBlockPos();
        for (int dy = -vertical; dy <= vertical; dy++) {
            for (int dx = -horizontal; dx <= horizontal; dx++) {
                for (int dz = -horizontal; dz <= horizontal; dz++) {
                    double d = dx * dx + dy * dy + dz * dz;
                    if (d >= bestDist) continue;
                    m.m_122178_(centre.x + dx, centre.y + dy, centre.z + dz);
                    if (test.test(m)) {
                        best = m.m_7949_();
                        bestDist = d;
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /** betweenClosed: every position in the box spanned by the two corners, both included. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
        return () -> new Iterator<>() {
            private int x = x0, y = y0, z = z0;

            @Override
            public boolean hasNext() {
                return y <= y1;
            }

            @Override
            public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                BlockPos p = new BlockPos(x, y, z);
                if (++x > x1) {
                    x = x0;
                    if (++z > z1) {
                        z = z0;
                        y++;
                    }
                }
                return p;
            }
        };
    }

    /** offset(dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** relative(direction): the neighbour on that side. */
    public BlockPos m_121945_(Direction d) {
        Vec3i n = d.m_122436_();
        return m_7918_(n.x, n.y, n.z);
    }

    /** above */
    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    /** above(n) */
    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    /** below */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** north (-z) */
    public BlockPos m_122012_() {
        return m_121945_(Direction.NORTH);
    }

    /** south (+z) */
    public BlockPos m_122019_() {
        return m_121945_(Direction.SOUTH);
    }

    /** west (-x) */
    public BlockPos m_122024_() {
        return m_121945_(Direction.WEST);
    }

    /** east (+x) */
    public BlockPos m_122029_() {
        return m_121945_(Direction.EAST);
    }

    /** immutable: this position as a BlockPos that never changes. */
    public BlockPos m_7949_() {
        return this;
    }

    /** A BlockPos that can be moved in place, for scanning without allocating. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** set(x, y, z) from a point: the block the point lies in. */
        public MutableBlockPos m_122169_(double x, double y, double z) {
            return m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        }

        /** setWithOffset(pos, direction): the neighbour of pos on that side. */
        public MutableBlockPos m_122159_(Vec3i pos, Direction d) {
            Vec3i n = d.m_122436_();
            return m_122178_(pos.x + n.x, pos.y + n.y, pos.z + n.z);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
