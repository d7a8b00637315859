package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Brigadier: turns one word of the command line into an argument value. */
public interface ArgumentType<T> {
    /**
     * Brigadier's ArgumentType parses from a StringReader and also offers suggestions and
     * examples; here it gets one word that has already been split off.
     */
    T parse(String word) throws CommandSyntaxException;
}
