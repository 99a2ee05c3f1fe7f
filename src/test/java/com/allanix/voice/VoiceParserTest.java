package com.allanix.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import org.junit.jupiter.api.Test;

/** J37: what a player types or says becomes the dog's command. */
class VoiceParserTest {
    @Test
    void russianAndEnglishPhrasesGiveTheirCommandsAndTalkGivesNone() {
        assertEquals(EnumSet.of(VoiceCommand.SIT, VoiceCommand.COME), VoiceParser.parse("Сядь. Ко мне, БЫСТРО!"));
        assertEquals(EnumSet.of(VoiceCommand.GOOD), VoiceParser.parse("good boy"));
        assertEquals(EnumSet.of(VoiceCommand.FOLLOW), VoiceParser.parse("let's go"));
        assertTrue(VoiceParser.parse("I think the weather is fine today").isEmpty());
        assertTrue(VoiceParser.parse("  ...  ").isEmpty());
    }

    @Test
    void longestPhraseWinsAndTheFirstDeclaredCommandIsPrimary() {
        // "хороший пёс" is one GOOD phrase, not GOOD plus the dog's NAME.
        assertEquals(EnumSet.of(VoiceCommand.GOOD), VoiceParser.parse("Хороший пёс"));
        assertEquals(VoiceCommand.GO_AWAY, VoiceParser.primary(VoiceParser.parse("sit, go away")));
        assertEquals(VoiceCommand.NAME, VoiceParser.primary(EnumSet.noneOf(VoiceCommand.class)));
    }
}
