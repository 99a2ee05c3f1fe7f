// Stand-in for Brigadier's ArgumentType (the real library can't be had here): reads one argument's
// value from the typed command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Reads the value starting at the reader's cursor and leaves the cursor just after it. Throws
     * when the text there is not a valid value.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
