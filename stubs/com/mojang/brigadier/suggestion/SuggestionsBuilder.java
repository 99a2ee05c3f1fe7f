// Stand-in for Brigadier's SuggestionsBuilder (the real library can't be had here): collects the
// completions for the word that starts at {@code start} in the input.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> list = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The part of the word typed so far. */
    public String getRemaining() {
        return input.substring(start);
    }

    public String getRemainingLowerCase() {
        return getRemaining().toLowerCase(Locale.ROOT);
    }

    /** Offers {@code text} as a completion of the word (unless it is already offered). */
    public SuggestionsBuilder suggest(String text) {
        if (!list.contains(text)) list.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(start, list);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
