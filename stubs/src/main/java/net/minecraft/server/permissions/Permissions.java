// Stand-in for the game's named permissions that the mod checks.
package net.minecraft.server.permissions;

public class Permissions {
    /** Commands that change the game (the command level of an operator with cheats: 2). */
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
}
