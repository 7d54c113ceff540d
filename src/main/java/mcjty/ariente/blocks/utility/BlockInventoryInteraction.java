/*
 * Maps a hit on a smelter or storage block to one of its inventory slots and hands that slot's
 * contents to a player. extract re-checks the player's reach and re-picks what the player is
 * looking at. It gives items only when getSlot on that fresh hit returns the slot the caller asked
 * for.
 */
package mcjty.ariente.blocks.utility;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BlockInventoryInteraction {

    public static int getSlot(Level world, BlockHitResult hitResult) {
        BlockEntity te = world.getBlockEntity(hitResult.getBlockPos());
        if (te instanceof SmelterTile smelterTile) {
            return smelterTile.getSlot(hitResult);
        } else if (te instanceof StorageTile) {
            return StorageTile.getSlot(hitResult, world);
        } else {
            // Any other block entity, or none, has no slots, and -1 never equals the non-negative
            // slot extract requires.
            return -1;
        }
    }

    public static boolean extract(Player player, BlockPos pos, int slot) {
        // Runs only on the server, for a living non-spectator player and a slot of 0 or more.
        if (!player.level().isClientSide() && player.isAlive() && !player.isSpectator() && slot >= 0) {
            if (!player.isWithinBlockInteractionRange(pos, 0.0D)) {
                return false;
            } else {
                HitResult result = player.pick(player.blockInteractionRange(), 1.0F, false);
                if (result instanceof BlockHitResult) {
                    BlockHitResult rtr = (BlockHitResult) result;
                    if (rtr.getBlockPos().equals(pos)) {
                        if (getSlot(player.level(), rtr) == slot) {
                            BlockEntity te = player.level().getBlockEntity(pos);
                            if (te instanceof SmelterTile smelterTile) {
                                smelterTile.giveToPlayer(slot, player);
                            } else if (te instanceof StorageTile storageTile) {
                                storageTile.giveToPlayer(slot, player);
                            }
                            // True is returned once the slot matched, even when the block entity
                            // is neither type and nothing was given.
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
}
