/*
 * Turns a stored link compound into the live target: the server level of the stored dimension, the
 * position, the face and the block entity, plus a status string that is empty only on success.
 * Every failure leaves tile null, so callers check tile first and show the status otherwise.
 */
package mcjty.ariente.display;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ModuleLink(Level level, BlockPos pos, Direction side, BlockEntity tile, String status) {
    public static ModuleLink resolve(Level current, ItemStack stack) {
        return resolve(current, DisplayModuleItem.config(stack).getCompoundOrEmpty("Link"));
    }

    public static ModuleLink resolve(Level current, CompoundTag link) {
        if (link.isEmpty()) return new ModuleLink(current, BlockPos.ZERO, Direction.UP, null, "Not linked");
        Identifier dimension = Identifier.tryParse(link.getStringOr("Dimension", ""));
        // A level without a server yields no target, so the link reports the target as unloaded.
        Level target = dimension == null || current.getServer() == null ? null :
                current.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
        BlockPos pos = BlockPos.of(link.getLongOr("Pos", 0L));
        Direction side = Direction.from3DDataValue(link.getIntOr("Side", 0));
        // An unloaded chunk is reported as a status rather than read from.
        if (target == null || !target.hasChunkAt(pos)) return new ModuleLink(current, pos, side, null, "Target unloaded");
        BlockEntity tile = target.getBlockEntity(pos);
        // The block at the position must still be the one that was linked
        if (tile == null || !link.getStringOr("Block", "").equals(BuiltInRegistries.BLOCK.getKey(target.getBlockState(pos).getBlock()).toString())) {
            return new ModuleLink(target, pos, side, null, "Target missing");
        }
        return new ModuleLink(target, pos, side, tile, "");
    }
}
