package mcjty.ariente.display;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Where a live camera looks from: half a block out of the camera block along its facing, looking
 * that way (straight up or down for vertical facings), turned by pan degrees to the right and
 * tilt degrees up. Yaw and pitch are the game's: yaw 0 looks south, pitch 90 straight down.
 */
public record LiveCameraView(Vec3 eye, float yaw, float pitch) {

    public static LiveCameraView of(BlockPos camera, Direction facing, double pan, int tilt) {
        // For example, a camera at (0, 64, 0) facing north looks from (0.5, 64.5, 0.0).
        Vec3 eye = Vec3.atCenterOf(camera).add(Vec3.atLowerCornerOf(facing.getUnitVec3i()).scale(0.5));
        float yaw = facing.getAxis().isVertical() ? 0 : facing.toYRot();
        float pitch = facing == Direction.UP ? -90 : facing == Direction.DOWN ? 90 : 0;
        // Tilt is subtracted because negative pitch looks up. Clamping stops at straight up or
        // down, e.g. facing UP with tilt 10 stays at -90.
        return new LiveCameraView(eye, Mth.wrapDegrees((float) (yaw + pan)), Mth.clamp(pitch - tilt, -90F, 90F));
    }
}
