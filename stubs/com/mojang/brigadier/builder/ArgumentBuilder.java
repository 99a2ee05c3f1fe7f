// Stand-in for Brigadier's ArgumentBuilder (the real library can't be had here): the fluent
// then/requires/redirect/executes chain shared by literal and argument builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;
    private CommandNode<S> target;

    protected abstract T getThis();

    /** Builds this node and, below it, every child added with then(...). */
    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> child) {
        if (target != null) throw new IllegalStateException("A redirected node cannot have children");
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** After this node, parsing goes on among the children of {@code target}. */
    public T redirect(CommandNode<S> target) {
        if (!children.isEmpty()) throw new IllegalStateException("A node with children cannot be redirected");
        this.target = target;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected Command<S> getCommand() {
        return command;
    }

    protected Predicate<S> getRequirement() {
        return requirement;
    }

    protected CommandNode<S> getRedirect() {
        return target;
    }

    /** Adds the built children to {@code node} and returns it. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (ArgumentBuilder<S, ?> child : children) node.addChild(child.build());
        return node;
    }
}
