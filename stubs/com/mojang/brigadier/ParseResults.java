// Replacement for brigadier's ParseResults: how far a command's input was read, and what it was read into.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    final CommandContext<S> context;
    final ArgumentBuilder<S, ?> node;
    final CommandSyntaxException error;
    private final StringReader reader;

    ParseResults(CommandContext<S> context, ArgumentBuilder<S, ?> node, StringReader reader, CommandSyntaxException error) {
        this.context = context;
        this.node = node;
        this.reader = reader;
        this.error = error;
    }

    public StringReader getReader() {
        return reader;
    }
}
