// Stand-in for Minecraft 1.20.1's SharedSuggestionProvider (the real game can't be had here): the
// suggestion helper the mod's arguments use.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    /** suggest: offers each of the words that starts with what has been typed (ignoring case). */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (word.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(word);
        }
        return builder.buildFuture();
    }
}
