// Stand-in for Brigadier's CommandSyntaxException: a command that cannot be parsed or run, with a readable message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

@SuppressWarnings("serial")
public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString(), null, false, false);
        this.message = message;
    }
}
