// Stand-in for the game's arm sides: which hand is the main one.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
