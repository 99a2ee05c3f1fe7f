// Stand-in for Brigadier's CommandSyntaxException (the real library can't be had here): the one error
// a command parse or run can throw, with factories for the few errors the parser itself raises.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** An error with no place in the input (e.g. raised while a command runs). */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** An error at the reader's current position. */
    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public static CommandSyntaxException unknownCommand(StringReader reader) {
        return new CommandSyntaxException("Unknown or incomplete command", reader);
    }

    public static CommandSyntaxException incorrectArgument(StringReader reader) {
        return new CommandSyntaxException("Incorrect argument for command", reader);
    }

    public static CommandSyntaxException expectedInt(StringReader reader) {
        return new CommandSyntaxException("Expected an integer", reader);
    }

    public static CommandSyntaxException integerTooLow(StringReader reader, int found, int min) {
        return new CommandSyntaxException("Integer must not be below " + min + ", found " + found, reader);
    }

    public static CommandSyntaxException integerTooHigh(StringReader reader, int found, int max) {
        return new CommandSyntaxException("Integer must not be above " + max + ", found " + found, reader);
    }

    /** The message followed, when known, by the last few characters read and a marker. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int at = Math.min(cursor, input.length());
        int from = Math.max(0, at - CONTEXT);
        return rawMessage + " at position " + at + ": " + (from > 0 ? "..." : "")
                + input.substring(from, at) + "<--[HERE]";
    }
}
