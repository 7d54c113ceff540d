// Stand-in for the game's marker of whether an inventory change is predicted on the client.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
