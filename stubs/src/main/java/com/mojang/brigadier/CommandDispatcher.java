package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for Brigadier: parses a command line against the registered tree and runs its node. */
public class CommandDispatcher<S> {
    /**
     * Quoted words are taken up to the next double quote with no escape sequences, whereas
     * Brigadier's reader also accepts single quotes and backslash escapes inside a quoted string.
     */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** True when a registered command starts with this word. */
    public boolean hasCommand(String word) {
        return root.children.stream().anyMatch(child -> child.name.equals(word));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<String> words = new ArrayList<>();
        Matcher matcher = WORD.matcher(input);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S> node = root;
        for (String word : words) {
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : node.children) {
                // Each word commits to one child, with a literal preferred and otherwise the last
                // matching argument, and there is no backtracking; Brigadier instead tries every
                // matching child and keeps the best parse.
                if (child.requirement.test(source) && (child.type != null || child.name.equals(word))
                        && (next == null || next.type != null)) {
                    next = child;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            if (next.type != null) {
                arguments.put(next.name, next.type.parse(word));
            }
            node = next;
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
