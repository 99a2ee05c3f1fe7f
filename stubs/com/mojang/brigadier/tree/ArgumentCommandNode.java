// Stand-in for Brigadier's ArgumentCommandNode (the real library can't be had here): a node whose
// token is a value read by an ArgumentType and stored under the node's name.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command,
            Predicate<S> requirement, CommandNode<S> redirect, SuggestionProvider<S> customSuggestions) {
        super(command, requirement, redirect);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The provider given to suggests(...), or null. */
    public SuggestionProvider<S> getCustomSuggestions() {
        return customSuggestions;
    }

    /** Always claims the token: reads it with the type, which throws if the value is wrong. */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        T value = type.parse(reader);
        if (reader.canRead() && reader.peek() != ' ') {
            CommandSyntaxException error = CommandSyntaxException.incorrectArgument(reader);
            reader.setCursor(start);
            throw error;
        }
        arguments.put(name, value);
        return true;
    }
}
