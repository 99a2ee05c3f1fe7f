// Stand-in for Brigadier's Suggestions (the real library can't be had here): the completions offered
// for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final int start;
    private final List<String> list;

    /** Completions for the text from {@code start} to the end of the input. */
    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public List<String> getList() {
        return list;
    }
}
