// Stand-in for Brigadier's CommandDispatcher (the real library can't be had here): holds the command
// tree, parses a command line against it for a source, and runs the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a top-level command (merged into one of the same name) and returns its node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        return root.addChild(built) instanceof LiteralCommandNode<S> inTree ? inTree : built;
    }

    /**
     * Parses a command line (no leading slash) word by word from the root. Nodes whose requires(...)
     * the source fails are invisible. Literals are tried before arguments; when a word fits several
     * children, the first whose branch reads the whole line wins, else the error that got furthest.
     */
    public ParseResults<S> parse(String command, S source) {
        return parseFrom(root, new StringReader(command), source, new LinkedHashMap<>());
    }

    /** Runs the command of the node the parse ended on and returns its result. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw parse.getError();
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw CommandSyntaxException.unknownCommand(parse.getReader());
        return context.getCommand().run(context);
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    /** Parses what follows {@code node}'s word; the reader stands just after that word. */
    private ParseResults<S> parseFrom(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments) {
        if (!reader.canRead()) return result(node, reader, source, arguments, null);
        if (node != root) {
            if (reader.peek() != ' ') {
                return result(node, reader, source, arguments, CommandSyntaxException.incorrectArgument(reader));
            }
            reader.skip();
            if (!reader.canRead()) {
                return result(node, reader, source, arguments, CommandSyntaxException.unknownCommand(reader));
            }
        }
        int start = reader.getCursor();
        ParseResults<S> best = null;
        CommandSyntaxException valueError = null;
        for (CommandNode<S> child : literalsFirst(next(node))) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) continue;
            } catch (CommandSyntaxException e) {
                if (valueError == null) valueError = e;
                reader.setCursor(start);
                continue;
            }
            ParseResults<S> attempt = parseFrom(child, reader, source, childArguments);
            if (attempt.getError() == null) return attempt;
            if (best == null || attempt.getReader().getCursor() > best.getReader().getCursor()) best = attempt;
            reader.setCursor(start);
        }
        if (best != null) return best;
        CommandSyntaxException error = valueError != null ? valueError
                : node == root ? CommandSyntaxException.unknownCommand(reader)
                : CommandSyntaxException.incorrectArgument(reader);
        return result(node, reader, source, arguments, error);
    }

    /** Where parsing goes on after {@code node}: its redirect target, or the node itself. */
    private CommandNode<S> next(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect() : node;
    }

    private List<CommandNode<S>> literalsFirst(CommandNode<S> node) {
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) ordered.add(child);
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) ordered.add(child);
        }
        return ordered;
    }

    private ParseResults<S> result(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments, CommandSyntaxException error) {
        StringReader stopped = new StringReader(reader.getString());
        stopped.setCursor(reader.getCursor());
        return new ParseResults<>(new CommandContext<>(source, arguments, node.getCommand()), stopped,
                error, node);
    }
}
