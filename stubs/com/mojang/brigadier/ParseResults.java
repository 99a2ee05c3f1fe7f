// Stand-in for Brigadier's ParseResults (the real library can't be had here): how far a command line
// was parsed, what it parsed to, and the error that stopped it, if any.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final CommandSyntaxException error;
    private final CommandNode<S> node;

    ParseResults(CommandContext<S> context, StringReader reader, CommandSyntaxException error,
            CommandNode<S> node) {
        this.context = context;
        this.reader = reader;
        this.error = error;
        this.node = node;
    }

    /** The source, the arguments read and the command of the last node reached. */
    public CommandContext<S> getContext() {
        return context;
    }

    /** The input, with the cursor where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }

    /** Why parsing stopped before the end of the input, or null when all of it was read. */
    public CommandSyntaxException getError() {
        return error;
    }

    CommandNode<S> getNode() {
        return node;
    }
}
