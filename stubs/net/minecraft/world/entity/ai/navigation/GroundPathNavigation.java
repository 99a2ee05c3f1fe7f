// Stand-in for Minecraft 1.20.1's GroundPathNavigation (the real game can't be had here): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Walking paths: a search (A*) over the block cells the mob can stand in, within the navigation's
 * range, stepping to the eight cells around (a diagonal only where both sides are open and level).
 * A step climbs at most one block and drops at most three; the mob's box must fit at the cell's
 * centre (doors as the flags say), water only for a mob that may swim. The points are the cells'
 * centres, the last one the target itself; where the target can't be reached the path ends at the
 * cell nearest to it.
 */
public class GroundPathNavigation extends PathNavigation {
    private static final int MAX_DROP = 3;
    private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    private boolean canOpenDoors;
    private boolean canPassDoors = true;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors: the path may lead through closed doors, which the mob opens on its way. */
    public void m_26477_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    /** setCanPassDoors: the path may lead through open doorways. */
    public void m_148214_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    /** A cell reached by the search: its feet height, the way there and its length, the distance left. */
    private record Node(int x, double y, int z, @Nullable Node from, double cost, double left) {
        Vec3 point() {
            return new Vec3(x + 0.5, y, z + 0.5);
        }
    }

    @Override
    @Nullable
    protected List<Vec3> plan(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        if (dx * dx + dz * dz < 0.09 && Math.abs(to.f_82480_ - from.f_82480_) < 1.0) {
            return new ArrayList<>();
        }
        double range = Math.max(16.0, mob.m_21133_(Attributes.f_22277_)) + 16.0;
        BlockPos goal = BlockPos.m_274446_(to);
        Node start = new Node(Mth.m_14107_(from.f_82479_), from.f_82480_, Mth.m_14107_(from.f_82481_), null, 0.0,
                from.m_82554_(to));
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(n -> n.cost() + n.left()));
        Map<Long, Node> best = new HashMap<>();
        open.add(start);
        best.put(key(start), start);
        Node nearest = start;
        boolean reached = false;
        for (int visited = 0; !open.isEmpty() && visited < range * 16; visited++) {
            Node n = open.poll();
            if (best.get(key(n)) != n) {
                continue; // a shorter way there was found since
            }
            if (n.x() == goal.m_123341_() && n.z() == goal.m_123343_() && Math.abs(n.y() - to.f_82480_) < 1.0) {
                nearest = n;
                reached = true;
                break;
            }
            if (n.left() < nearest.left()) {
                nearest = n;
            }
            // The four sides come first, so a diagonal step reads what its two sides found.
            Double[] stand = new Double[STEPS.length];
            for (int i = 0; i < STEPS.length; i++) {
                int x = n.x() + STEPS[i][0];
                int z = n.z() + STEPS[i][1];
                boolean diagonal = STEPS[i][0] != 0 && STEPS[i][1] != 0;
                if (!diagonal || level(n, stand[STEPS[i][0] > 0 ? 0 : 1]) && level(n, stand[STEPS[i][1] > 0 ? 2 : 3])) {
                    stand[i] = standAt(x + 0.5, n.y(), z + 0.5);
                }
                Double y = stand[i];
                double ox = x + 0.5 - from.f_82479_;
                double oz = z + 0.5 - from.f_82481_;
                if (y == null || ox * ox + oz * oz > range * range || diagonal && !level(n, y)) {
                    continue;
                }
                Vec3 p = new Vec3(x + 0.5, y, z + 0.5);
                Node m = new Node(x, y, z, n, n.cost() + n.point().m_82554_(p), p.m_82554_(to));
                Node known = best.get(key(m));
                if (known == null || m.cost() < known.cost()) {
                    best.put(key(m), m);
                    open.add(m);
                }
            }
        }
        if (nearest == start && !reached) {
            return null;
        }
        List<Vec3> nodes = new ArrayList<>();
        for (Node n = nearest; n != start; n = n.from()) {
            nodes.add(0, n.point());
        }
        if (reached) {
            if (!nodes.isEmpty()) {
                nodes.remove(nodes.size() - 1);
            }
            nodes.add(new Vec3(to.f_82479_, nearest.y(), to.f_82481_));
        }
        return nodes;
    }

    private static long key(Node n) {
        return BlockPos.m_121882_(n.x(), Mth.m_14107_(n.y() + 0.01), n.z());
    }

    /**
     * Whether a neighbour's feet height (null: none) is level with the cell's: a diagonal step needs
     * it of its far end and of both sides.
     */
    private static boolean level(Node n, @Nullable Double y) {
        return y != null && Math.abs(y - n.y()) < 1.0E-3;
    }

    /** The feet height where the mob can stand at (x, z), one block up to three down from y; null if nowhere. */
    @Nullable
    private Double standAt(double x, double y, double z) {
        int feet = Mth.m_14107_(y + 0.01);
        for (int by = feet + 1; by >= feet - MAX_DROP; by--) {
            double floor = floorTop(x, by, z);
            if (Double.isNaN(floor) || floor - y > 1.05) {
                continue;
            }
            if (fits(x, floor, z)) {
                return floor;
            }
        }
        if (canFloat() && mob.m_21439_(BlockPathTypes.WATER) >= 0 && inWater(x, y, z) && fits(x, y, z)) {
            return y;
        }
        return null;
    }

    /**
     * The top of what there is to stand on for feet in block layer by, under the mob's footprint at
     * (x, z): the blocks of the layer below, or low shapes (slabs, carpets) in the layer itself; NaN
     * if nothing.
     */
    private double floorTop(double x, int by, double z) {
        double h = mob.m_20205_() / 2.0 - 1.0E-3;
        double top = Double.NaN;
        for (int bx = Mth.m_14107_(x - h); bx <= Mth.m_14107_(x + h); bx++) {
            for (int bz = Mth.m_14107_(z - h); bz <= Mth.m_14107_(z + h); bz++) {
                for (int layer = by - 1; layer <= by; layer++) {
                    BlockPos p = new BlockPos(bx, layer, bz);
                    BlockState s = level.m_8055_(p);
                    if (s.m_60795_()) {
                        continue;
                    }
                    if (!s.m_60819_().m_76178_() && mob.m_21439_(BlockPathTypes.WATER) < 0) {
                        return Double.NaN;
                    }
                    for (AABB b : s.m_60812_(level, p).boxesAt(bx, layer, bz)) {
                        boolean under = b.maxX > x - h && b.minX < x + h && b.maxZ > z - h && b.minZ < z + h;
                        if (under && b.maxY <= by + 0.5 + 1.0E-6 && (Double.isNaN(top) || b.maxY > top)) {
                            top = b.maxY;
                        }
                    }
                }
            }
        }
        return top;
    }

    private boolean inWater(double x, double y, double z) {
        BlockPos p = BlockPos.m_274561_(x, y, z);
        return !level.m_8055_(p).m_60819_().m_76178_();
    }

    /** Whether the mob's box, standing at the point, stays clear of the blocks (doors as the flags say). */
    private boolean fits(double x, double y, double z) {
        double h = mob.m_20205_() / 2.0 - 1.0E-3;
        AABB box = new AABB(x - h, y + 1.0E-3, z - h, x + h, y + mob.m_20206_() - 1.0E-3, z + h);
        for (int bx = Mth.m_14107_(box.minX); bx <= Mth.m_14107_(box.maxX); bx++) {
            for (int by = Mth.m_14107_(box.minY); by <= Mth.m_14107_(box.maxY); by++) {
                for (int bz = Mth.m_14107_(box.minZ); bz <= Mth.m_14107_(box.maxZ); bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    BlockState s = level.m_8055_(p);
                    if (s.m_60795_()) {
                        continue;
                    }
                    if (s.m_60734_() instanceof DoorBlock door) {
                        if (!canPassDoors) {
                            return false;
                        }
                        if (canOpenDoors && !door.m_52815_(s)) {
                            continue; // opened on the way (beforeStep)
                        }
                    }
                    for (AABB b : s.m_60812_(level, p).boxesAt(bx, by, bz)) {
                        if (b.intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /** A mob that can open doors opens a closed one it is about to walk into. */
    @Override
    protected void beforeStep(Vec3 next) {
        if (!canOpenDoors) {
            return;
        }
        for (int dy = 0; dy <= 1; dy++) {
            BlockPos p = BlockPos.m_274561_(next.f_82479_, next.f_82480_ + dy, next.f_82481_);
            BlockState s = level.m_8055_(p);
            if (s.m_60734_() instanceof DoorBlock door && !door.m_52815_(s)
                    && mob.m_20182_().m_82557_(Vec3.m_82512_(p)) < 2.5 * 2.5) {
                door.m_153165_(mob, level, s, p, true);
                return;
            }
        }
    }
}
