// Stand-in for Mojang's DataFixerUpper Either (DFU can't be had here): only what the mod calls.
package com.mojang.datafixers.util;

import java.util.Optional;

/** One of two values: a left or a right. */
public final class Either<L, R> {
    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value);
    }

    /** The left value, when this is a left. */
    public Optional<L> left() {
        return Optional.ofNullable(left);
    }

    /** The right value, when this is a right. */
    public Optional<R> right() {
        return Optional.ofNullable(right);
    }

    @Override
    public String toString() {
        return left != null ? "Left[" + left + "]" : "Right[" + right + "]";
    }
}
