// Stand-in for McJtyLib's block builder: the block properties, block entity factory, probe driver
// and tooltip lines a BaseBlock is made from.
package mcjty.lib.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import mcjty.lib.compat.theoneprobe.TOPDriver;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BlockBuilder {
    private BlockBehaviour.Properties properties = BlockBehaviour.Properties.of();
    private BiFunction<BlockPos, BlockState, BlockEntity> tileEntitySupplier;
    private TOPDriver topDriver;
    /**
     * These tooltip lists are only filled; nothing in the stub reads them back, unlike McJtyLib's
     * builder, whose lines become the block's tooltip.
     */
    private final List<TooltipBuilder.Line> info = new ArrayList<>();
    private final List<TooltipBuilder.Line> infoShift = new ArrayList<>();

    public BlockBuilder properties(BlockBehaviour.Properties properties) {
        this.properties = properties;
        return this;
    }

    public BlockBuilder tileEntitySupplier(BiFunction<BlockPos, BlockState, BlockEntity> supplier) {
        tileEntitySupplier = supplier;
        return this;
    }

    public BlockBuilder topDriver(TOPDriver driver) {
        topDriver = driver;
        return this;
    }

    /** Tooltip lines, and those shown while shift is held. */
    public BlockBuilder info(TooltipBuilder.Line... lines) {
        info.addAll(List.of(lines));
        return this;
    }

    public BlockBuilder infoShift(TooltipBuilder.Line... lines) {
        infoShift.addAll(List.of(lines));
        return this;
    }

    public BlockBehaviour.Properties getProperties() { return properties; }
    public BiFunction<BlockPos, BlockState, BlockEntity> getTileEntitySupplier() { return tileEntitySupplier; }
    public TOPDriver getTopDriver() { return topDriver; }
}
