// Stand-in for Mojang Brigadier's CommandDispatcher, not the real class: parses a typed line word by word.
package com.mojang.brigadier;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public List<ArgumentBuilder<S, ?>> getRoot() {
        return root.getChildren();
    }

    /**
     * Walks the tree one word at a time: a literal child wins over an argument child,
     * a node the source may not use is invisible, and the last node must be executable.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException argumentError = null;
            for (ArgumentBuilder<S, ?> child : node.getChildren().stream()
                    .sorted(Comparator.comparing(c -> !(c instanceof LiteralArgumentBuilder))).toList()) {
                if (!child.canUse(source)) continue;
                try {
                    Object value = child.parse(word);
                    if (value != null) {
                        next = child;
                        if (!(child instanceof LiteralArgumentBuilder)) arguments.put(child.getName(), value);
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    argumentError = e;
                }
            }
            if (next == null) {
                if (argumentError != null) throw argumentError;
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input + "<--[HERE]");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
