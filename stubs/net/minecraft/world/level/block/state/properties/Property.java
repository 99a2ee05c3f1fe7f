// Stand-in for Minecraft 1.20.1's Property (the real game can't be had here): a named block-state
// property with a fixed list of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    /** The property's name, as written in a block state string ("facing"). */
    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return type;
    }

    /** Every value the property can take; the first one is the default. */
    public abstract List<T> getPossibleValues();

    /** The value as written in a block state string. */
    public abstract String getName(T value);

    /** Parses a value written in a block state string. */
    public Optional<T> getValue(String text) {
        for (T v : getPossibleValues()) {
            if (getName(v).equals(text)) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name;
    }
}
