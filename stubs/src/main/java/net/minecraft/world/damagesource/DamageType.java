// Stand-in for the game's damage type: the message id of its death message.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
