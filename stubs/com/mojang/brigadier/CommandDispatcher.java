// Replacement for brigadier's CommandDispatcher: holds the command tree, parses input word by word and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    // Reads as far as the source may and the input matches; the reader stops before the first part that fails
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            int start = reader.getCursor();
            try {
                if (node != null && (reader.read() != ' ' || !reader.canRead())) {
                    throw new CommandSyntaxException("Unknown or incomplete command at position " + reader.getCursor() + ": " + input);
                }
                node = next(children, reader, context, input);
                children = node.getArguments();
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                error = e;
                break;
            }
        }
        return new ParseResults<>(context, node, reader, error);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.error != null) throw parse.error;
        if (parse.node == null || parse.node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return parse.node.getCommand().run(parse.context);
    }

    private ArgumentBuilder<S, ?> next(List<ArgumentBuilder<S, ?>> children, StringReader reader,
                                       CommandContext<S> context, String input) throws CommandSyntaxException {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> child : children) {
            // Takes the first child, in registration order, that the source may use and that
            // reads; Brigadier instead narrows to a literal matching the next word, if there is
            // one, and keeps the best of the candidate parses.
            if (child.getRequirement().test(context.getSource()) && child.parse(reader, context)) {
                return child;
            }
            reader.setCursor(start);
        }
        throw new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + input);
    }
}
