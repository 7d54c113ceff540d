// Stand-in for the game's block placement context: where the new block goes and how it faces.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        placePos = context.getHitResult().isInside() ? clicked : clicked.relative(context.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return placePos;
    }

    public boolean canPlace() {
        // Only air is built into; the game also places into replaceable blocks such as tall grass.
        return getLevel().getBlockState(placePos).isAir();
    }

    public Direction getNearestLookingDirection() {
        Player player = getPlayer();
        if (player == null) return Direction.NORTH;
        return Direction.getApproximateNearest(net.minecraft.world.phys.Vec3.directionFromRotation(player.getXRot(), player.getYRot()));
    }
}
