// Stand-in for the game's humanoid model; ArmPose is how an arm holds its item.
package net.minecraft.client.model;

public class HumanoidModel {
    /**
     * Holds only three of the game's arm poses.
     */
    public enum ArmPose { EMPTY, ITEM, CROSSBOW_HOLD }
}
