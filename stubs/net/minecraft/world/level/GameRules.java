// Stand-in for Minecraft 1.20.1's GameRules (the real game can't be had here): the world's rules by
// name, with the values the vanilla game starts with.
package net.minecraft.world.level;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    private final Map<String, String> values = new LinkedHashMap<>();

    public GameRules() {
        values.put("doDaylightCycle", "true");
        values.put("doWeatherCycle", "true");
        values.put("doMobSpawning", "true");
        values.put("keepInventory", "false");
        values.put("mobGriefing", "true");
        values.put("randomTickSpeed", "3");
    }

    public boolean has(String rule) {
        return values.containsKey(rule);
    }

    public boolean getBoolean(String rule) {
        return Boolean.parseBoolean(values.get(rule));
    }

    public int getInt(String rule) {
        String v = values.get(rule);
        return v == null ? 0 : Integer.parseInt(v);
    }

    /** The rule's value as text, or null for an unknown rule. */
    public String get(String rule) {
        return values.get(rule);
    }

    /**
     * Sets a rule from text, as the gamerule command does: a boolean rule takes true/false, a
     * number rule a whole number. Returns false (and changes nothing) for an unknown rule or a bad
     * value.
     */
    public boolean set(String rule, String value) {
        String old = values.get(rule);
        if (old == null) {
            return false;
        }
        if (old.equals("true") || old.equals("false")) {
            if (!value.equals("true") && !value.equals("false")) {
                return false;
            }
        } else {
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        values.put(rule, value);
        return true;
    }

    public Map<String, String> all() {
        return Collections.unmodifiableMap(values);
    }
}
