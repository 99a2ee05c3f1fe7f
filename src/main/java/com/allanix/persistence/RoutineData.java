package com.allanix.persistence;

import it.unimi.dsi.fastutil.longs.Long2FloatMap;
import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtUtils;

/**
 * Learned routine data: time spent per cell, chest and door uses, window checks, route nodes,
 * mining exits and the hours they happen at, the bed position and home/underground state.
 * Saved to and loaded from a {@link CompoundTag}.
 */
public final class RoutineData {
    // cell keys packed by cell() → time spent in that cell
    public final Long2FloatOpenHashMap cellTime = new Long2FloatOpenHashMap();
    public final Long2IntOpenHashMap chestUses = new Long2IntOpenHashMap();
    public final Long2IntOpenHashMap doorUses = new Long2IntOpenHashMap();
    public final Long2IntOpenHashMap windowChecks = new Long2IntOpenHashMap();
    public final Long2IntOpenHashMap routeNodes = new Long2IntOpenHashMap();
    public final Long2IntOpenHashMap miningExits = new Long2IntOpenHashMap();
    /**
     * Indexed by hour, 0 to 23.
     */
    public final int[] exitHours = new int[24];
    public @Nullable BlockPos bedPos;
    public int sleepCount;

    public @Nullable BlockPos lastMiningExit;
    public long lastUndergroundNightTime = -1L;
    public boolean wasUnderground;
    public boolean wasHome;
    public long lastHomeLeaveTime = -1L;
    public long lastHomeReturnTime = -1L;

    /**
     * Packs the cell coordinates (x and z shifted right by shift, so each cell is 2^shift blocks wide)
     * into the high and low 32 bits. The z mask stops a negative z from filling the high half with
     * ones. Example: shift=4, x=-1, z=35 gives x cell -1, because the shift rounds down, and z cell 2.
     */
    public static long cell(int x, int z, int shift) {
        return ((long) (x >> shift) << 32) | ((z >> shift) & 0xffffffffL);
    }

    /**
     * Returns the centre of the cell: the index shifted back plus half a cell. Example: shift=4 and x
     * cell -1 give -16 + 8 = -8. With shift=0 the half-cell term is 0.
     */
    public static int cellX(long key, int shift) { return ((int) (key >> 32) << shift) + (1 << shift) / 2; }

    /**
     * The int cast keeps the low 32 bits, which read back as the signed z cell.
     */
    public static int cellZ(long key, int shift) { return ((int) key << shift) + (1 << shift) / 2; }

    /** Decay every table by {@code f}; window checks always decay by 0.9. */
    public void decay(float f) {
        cellTime.replaceAll((k, v) -> v * f);
        // Entries under 0.25 are dropped after scaling, so repeated decay shrinks the map instead
        // of keeping tiny values.
        cellTime.long2FloatEntrySet().removeIf(e -> e.getFloatValue() < 0.25f);
        // doorUses is not decayed.
        decayInts(routeNodes, f);
        decayInts(chestUses, f);
        decayInts(windowChecks, 0.9f);
        decayInts(miningExits, f);
    }

    /**
     * Rounds down after scaling, so any count of 1 reaches 0 and is removed when f < 1. With f =
     * 0.9, 10 becomes 9. Zero or negative entries are removed.
     */
    private static void decayInts(Long2IntOpenHashMap map, float f) {
        map.replaceAll((k, v) -> (int) Math.floor(v * f));
        map.long2IntEntrySet().removeIf(e -> e.getIntValue() <= 0);
    }

    /**
     * Returns Long.MIN_VALUE when the map is empty or no value is positive. On ties the first
     * entry in hash iteration order wins.
     */
    public static long topKey(Long2IntOpenHashMap map) {
        long best = Long.MIN_VALUE;
        int bestV = 0;
        for (Long2IntMap.Entry e : map.long2IntEntrySet()) {
            if (e.getIntValue() > bestV) { bestV = e.getIntValue(); best = e.getLongKey(); }
        }
        return best;
    }

    /**
     * Same rules as the int version: Long.MIN_VALUE if nothing is positive.
     */
    public static long topKey(Long2FloatOpenHashMap map) {
        long best = Long.MIN_VALUE;
        float bestV = 0;
        for (Long2FloatMap.Entry e : map.long2FloatEntrySet()) {
            if (e.getFloatValue() > bestV) { bestV = e.getFloatValue(); best = e.getLongKey(); }
        }
        return best;
    }

    /** The hour with the most recorded exits, or -1. */
    public int usualExitHour() {
        // Ties go to the earliest hour. All zeros give -1.
        int best = -1, bestV = 0;
        for (int i = 0; i < 24; i++) {
            if (exitHours[i] > bestV) { bestV = exitHours[i]; best = i; }
        }
        return best;
    }

    // ---- NBT (compact packed arrays) ----

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        putFloatMap(t, "cellTime", cellTime);
        putIntMap(t, "chestUses", chestUses);
        putIntMap(t, "doorUses", doorUses);
        putIntMap(t, "windowChecks", windowChecks);
        putIntMap(t, "routeNodes", routeNodes);
        putIntMap(t, "miningExits", miningExits);
        t.m_128385_("exitHours", exitHours);
        if (bedPos != null) t.m_128365_("bed", NbtUtils.m_129224_(bedPos));
        t.m_128405_("sleepCount", sleepCount);
        if (lastMiningExit != null) t.m_128365_("miningExit", NbtUtils.m_129224_(lastMiningExit));
        t.m_128356_("undergroundNight", lastUndergroundNightTime);
        t.m_128379_("wasUnderground", wasUnderground);
        t.m_128379_("wasHome", wasHome);
        t.m_128356_("leftHome", lastHomeLeaveTime);
        t.m_128356_("returnedHome", lastHomeReturnTime);
        return t;
    }

    public void load(CompoundTag t) {
        readFloatMap(t, "cellTime", cellTime);
        readIntMap(t, "chestUses", chestUses);
        readIntMap(t, "doorUses", doorUses);
        readIntMap(t, "windowChecks", windowChecks);
        readIntMap(t, "routeNodes", routeNodes);
        readIntMap(t, "miningExits", miningExits);
        int[] hours = t.m_128465_("exitHours");
        // Copies at most 24 entries. A shorter stored array leaves the remaining hours unchanged
        // rather than zeroed.
        System.arraycopy(hours, 0, exitHours, 0, Math.min(hours.length, 24));
        bedPos = t.m_128441_("bed") ? NbtUtils.m_129239_(t.m_128469_("bed")) : null;
        sleepCount = t.m_128451_("sleepCount");
        lastMiningExit = t.m_128441_("miningExit") ? NbtUtils.m_129239_(t.m_128469_("miningExit")) : null;
        // When the key is absent, the time falls back to -1, the same value as the field default.
        lastUndergroundNightTime = t.m_128441_("undergroundNight") ? t.m_128454_("undergroundNight") : -1L;
        wasUnderground = t.m_128471_("wasUnderground");
        wasHome = t.m_128471_("wasHome");
        lastHomeLeaveTime = t.m_128441_("leftHome") ? t.m_128454_("leftHome") : -1L;
        lastHomeReturnTime = t.m_128441_("returnedHome") ? t.m_128454_("returnedHome") : -1L;
    }

    /**
     * Keys go under k+"K" and values under k+"V" as parallel arrays. A single pass fills both, so
     * index i pairs them.
     */
    private static void putIntMap(CompoundTag t, String k, Long2IntOpenHashMap map) {
        long[] ks = new long[map.size()]; int[] vs = new int[map.size()]; int i = 0;
        for (Long2IntMap.Entry e : map.long2IntEntrySet()) { ks[i] = e.getLongKey(); vs[i++] = e.getIntValue(); }
        t.m_128365_(k + "K", new LongArrayTag(ks));
        t.m_128365_(k + "V", new IntArrayTag(vs));
    }

    private static void readIntMap(CompoundTag t, String k, Long2IntOpenHashMap map) {
        // Clearing first makes a load replace the map rather than merge into it. If the arrays
        // differ in length, the extra tail is ignored.
        map.clear();
        long[] ks = t.m_128467_(k + "K"); int[] vs = t.m_128465_(k + "V");
        for (int i = 0; i < Math.min(ks.length, vs.length); i++) map.put(ks[i], vs[i]);
    }

    private static void putFloatMap(CompoundTag t, String k, Long2FloatOpenHashMap map) {
        long[] ks = new long[map.size()]; int[] vs = new int[map.size()]; int i = 0;
        // Floats are stored as raw bits in an int array, and readFloatMap restores them exactly.
        for (Long2FloatMap.Entry e : map.long2FloatEntrySet()) { ks[i] = e.getLongKey(); vs[i++] = Float.floatToIntBits(e.getFloatValue()); }
        t.m_128365_(k + "K", new LongArrayTag(ks));
        t.m_128365_(k + "V", new IntArrayTag(vs));
    }

    private static void readFloatMap(CompoundTag t, String k, Long2FloatOpenHashMap map) {
        map.clear();
        long[] ks = t.m_128467_(k + "K"); int[] vs = t.m_128465_(k + "V");
        for (int i = 0; i < Math.min(ks.length, vs.length); i++) map.put(ks[i], Float.intBitsToFloat(vs[i]));
    }
}
