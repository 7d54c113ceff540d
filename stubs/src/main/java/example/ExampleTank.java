// Stand-in for another mod's tank (the tanks and energy cells the fluid and FE display modules link to): block and item
// example:tank, whose block entity offers its fluid tanks (4000 mB each) and energy buffer (10000) as block capabilities, filled
// from the placed item's custom data ("Tanks": a list of fluid stacks, "Energy"); it takes nothing in through pipes.
package example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;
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

public class ExampleTank extends BlockEntity {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("example", "tank");
    public static final Block BLOCK = Registry.register(BuiltInRegistries.BLOCK, ID, new TankBlock());
    public static final Item ITEM = Registry.register(BuiltInRegistries.ITEM, ID, new BlockItem(BLOCK, new Item.Properties().useBlockDescriptionPrefix()));
    public static final BlockEntityType<ExampleTank> TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ID, new BlockEntityType<>(ExampleTank::new, BLOCK));

    private long energy;
    private FluidStack[] tanks = new FluidStack[0];

    private final EnergyHandler energyHandler = new EnergyHandler() {
        @Override public long getAmountAsLong() { return energy; }
        @Override public long getCapacityAsLong() { return 10000; }
    };

    private final ResourceHandler<FluidResource> fluidHandler = new ResourceHandler<>() {
        @Override public int size() { return tanks.length; }
        @Override public FluidResource getResource(int index) { return FluidResource.of(tanks[index]); }
        @Override public long getAmountAsLong(int index) { return tanks[index].getAmount(); }
        @Override public long getCapacityAsLong(int index, FluidResource resource) { return 4000; }
        @Override public boolean isValid(int index, FluidResource resource) { return false; }
        @Override public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) { return 0; }
        @Override public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) { return 0; }
    };

    public ExampleTank(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    /** The other mod's capability providers, registered with NeoForge's own. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.Energy.BLOCK, TYPE, (tank, side) -> tank.energyHandler);
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, TYPE, (tank, side) -> tank.fluidHandler);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        CompoundTag data = components.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        energy = data.getLongOr("Energy", 0);
        tanks = data.getListOrEmpty("Tanks").stream().map(tag -> FluidStack.CODEC.parse(NbtOps.INSTANCE, tag).result().orElse(FluidStack.EMPTY))
                .toArray(FluidStack[]::new);
    }

    private static class TankBlock extends Block implements EntityBlock {
        TankBlock() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new ExampleTank(pos, state);
        }
    }
}
