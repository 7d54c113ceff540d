// Stand-in for the game's command source: who runs the command, where, with which permission level.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Feedback goes to the player or, without one, into consoleOutput.
 */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(() -> "A player is required to run this command here");
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final ServerLevel level;
    private final int permissionLevel;
    /** Feedback sent to a source without a player (the console). */
    public final List<String> consoleOutput = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, ServerLevel level, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public net.minecraft.server.permissions.PermissionSet permissions() { return new net.minecraft.server.permissions.PermissionSet(permissionLevel); }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    /**
     * The broadcast flag is ignored: only the source hears the message, unlike the game, which can
     * also tell operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        send(message.get());
    }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else consoleOutput.add(message.getString());
    }
}
