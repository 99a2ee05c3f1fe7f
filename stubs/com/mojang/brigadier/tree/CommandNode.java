// Stand-in for Brigadier's CommandNode (the real library can't be had here): one node of the command
// tree, with its children, permission check, redirect and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public abstract String getName();

    /**
     * Tries to read this node's token at the reader's cursor. Returns false (cursor untouched) when
     * the token is not for this node; throws when it is but its value is wrong. A value read is put
     * into {@code arguments} under the node's name.
     */
    public abstract boolean parse(StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    /** The node parsing continues at after this one, or null. */
    public CommandNode<S> getRedirect() {
        return redirect;
    }

    /** Whether the source may see and use this node (its requires(...) check). */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /**
     * Adds a child and returns the node now in the tree under that name. A child with the same name
     * as an existing one is merged into it: its command (if any) replaces the old one and its own
     * children are added the same way.
     */
    public CommandNode<S> addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return node;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandchild : node.getChildren()) existing.addChild(grandchild);
        return existing;
    }
}
