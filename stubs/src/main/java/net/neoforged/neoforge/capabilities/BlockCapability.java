// Stand-in for NeoForge's block capability: what a block offers (an item handler, ...) on a side,
// served by the providers registered for block entity types.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final Identifier name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    private BlockCapability(Identifier name) {
        this.name = name;
    }

    public static <T, C> BlockCapability<T, C> create(Identifier name) {
        return new BlockCapability<>(name);
    }

    @Override
    public String toString() {
        return name.toString();
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        // A second provider for the same type replaces the first here; NeoForge keeps both and
        // returns the first non-null result.
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /** The capability of the block entity at pos, or null when it has none. */
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity entity = level.getBlockEntity(pos);
        ICapabilityProvider<BlockEntity, C, T> provider = entity == null ? null : providers.get(entity.getType());
        return provider == null ? null : provider.getCapability(entity, context);
    }
}
