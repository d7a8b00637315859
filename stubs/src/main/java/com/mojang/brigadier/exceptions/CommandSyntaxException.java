package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier: a command line that cannot be parsed or run. */
public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's exception is built from an exception type and a message object rather than a
     * plain string.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
