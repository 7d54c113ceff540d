// Stand-in for the game's permission: a check a command source passes at or above a command level.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
