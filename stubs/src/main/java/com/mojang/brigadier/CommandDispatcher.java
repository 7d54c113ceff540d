// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs whitespace-separated command lines on it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public final class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the words through literal nodes the source may use, then runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        int position = 0;
        // Words are split on any run of whitespace after trimming and matched only against literal
        // nodes, whereas Brigadier separates arguments by single spaces and also parses typed
        // argument nodes.
        for (String word : input.trim().split("\\s+")) {
            position = input.indexOf(word, position);
            CommandNode<S> child = word.isEmpty() ? null : node.getChild(word);
            if (child == null || !child.canUse(source)) {
                throw error(node == root ? "Unknown command: " + input.substring(0, position) + word + "<--[HERE]"
                        : "Incorrect argument for command: " + input.substring(0, position) + word + "<--[HERE]");
            }
            node = child;
            position += word.length();
        }
        if (node.getCommand() == null) {
            throw error("Unknown or incomplete command: " + input.substring(0, position) + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source));
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }
}
