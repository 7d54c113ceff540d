package mcjty.ariente.display;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A block of another mod: an energy buffer and fluid tanks (4000 mB each) offered as block capabilities. */
class TestTank extends BlockEntity {

    static final Block BLOCK = Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("ariente_test", "tank"), new TankBlock());
    static final BlockEntityType<TestTank> TYPE = new BlockEntityType<>(TestTank::new, BLOCK);

    static {
        RegisterCapabilitiesEvent event = new RegisterCapabilitiesEvent();
        event.registerBlockEntity(Capabilities.Energy.BLOCK, TYPE, (tank, side) -> tank.energy);
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, TYPE, (tank, side) -> tank.fluids);
    }

    long amount;
    FluidStack[] tanks = new FluidStack[0];

    private final EnergyHandler energy = new EnergyHandler() {
        @Override public long getAmountAsLong() { return amount; }
        @Override public long getCapacityAsLong() { return 10000; }
    };

    private final ResourceHandler<FluidResource> fluids = new ResourceHandler<>() {
        @Override public int size() { return tanks.length; }
        @Override public FluidResource getResource(int index) { return FluidResource.of(tanks[index]); }
        @Override public long getAmountAsLong(int index) { return tanks[index].getAmount(); }
        @Override public long getCapacityAsLong(int index, FluidResource resource) { return 4000; }
        @Override public boolean isValid(int index, FluidResource resource) { return true; }
        @Override public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) { return 0; }
        @Override public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) { return 0; }
    };

    TestTank(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    private static class TankBlock extends Block implements EntityBlock {
        TankBlock() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new TestTank(pos, state);
        }
    }
}
