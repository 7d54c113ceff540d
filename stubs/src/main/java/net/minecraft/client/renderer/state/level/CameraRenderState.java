// Stand-in for the game's camera state of a frame: position, matrices, fields of view and fog.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public BlockPos blockPos = BlockPos.ZERO;
    public float hudFov = 70;
    public float depthFar = 1024;
    public Matrix4f projectionMatrix = new Matrix4f();
    public Matrix4f viewRotationMatrix = new Matrix4f();
    public FogType fogType = FogType.ATMOSPHERIC;
    public FogData fogData = new FogData();
}
