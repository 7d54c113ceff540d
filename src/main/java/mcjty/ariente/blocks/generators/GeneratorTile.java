/*
 * The shared logic of both dust generators. Each server tick it takes one dust from its single
 * slot once the last dust is spent. While burning, it counts the tanks stacked above it and adds
 * flux to each distinct neighbouring cable network of its colour. The WORKING block state follows
 * whether it burned that tick. Subclasses supply the power type, cable colour, dust item and tank
 * class, and the remaining fuel ticks persist in the info tag.
 */
package mcjty.ariente.blocks.generators;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.blocks.BlockProperties;
import mcjty.ariente.cables.CableColor;
import mcjty.ariente.compat.ArienteTOPDriver;
import mcjty.ariente.power.IPowerBlob;
import mcjty.ariente.power.IPowerReceiver;
import mcjty.ariente.power.PowerSystem;
import mcjty.ariente.power.PowerType;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;
import mcjty.lib.container.ContainerFactory;
import mcjty.lib.container.GenericItemHandler;
import mcjty.lib.container.SlotDefinition;
import mcjty.lib.varia.InventoryTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.util.Lazy;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * A generator burns its dust. While it burns, each tank of its kind stacked directly above it
 * (without gaps) adds FLUX_PER_TANK flux per tick to every network of its colour beside it.
 */
public abstract class GeneratorTile extends ArienteBlockEntity implements IPowerReceiver {

    /**
     * One dust keeps the generator burning for 200 ticks.
     */
    public static final int FUEL_PER_DUST = 200;
    /**
     * Per tank, per tick, per fed network; for example three tanks give 3000 flux a tick to each
     * network.
     */
    public static final long FLUX_PER_TANK = 1000;

    /**
     * One generic input slot, which tickServer reads as slot 0.
     */
    private static final Lazy<ContainerFactory> CONTAINER_FACTORY = Lazy.of(() -> new ContainerFactory(1)
            .slot(SlotDefinition.generic().in(), 0, 0, 0));

    private final PowerType type;
    private final CableColor color;
    private final Supplier<? extends Item> dust;
    /**
     * Only an unbroken upward column of block entities of this class counts as tanks.
     */
    private final Class<? extends BlockEntity> tank;
    /**
     * The slot accepts only this generator's dust item; the supplier is resolved on each check.
     */
    private final GenericItemHandler items = new GenericItemHandler(this, CONTAINER_FACTORY.get()) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.is(dust.get());
        }
    };
    /**
     * Remaining burn ticks; at 0 the next tick tries to take a new dust.
     */
    private int fuelTicks;

    protected GeneratorTile(BlockEntityType<?> tileType, BlockPos pos, BlockState state, PowerType type, CableColor color,
                            Supplier<? extends Item> dust, Class<? extends BlockEntity> tank) {
        super(tileType, pos, state);
        this.type = type;
        this.color = color;
        this.dust = dust;
        this.tank = tank;
    }

    /** A generator's block: WORKING while it burns. */
    public static BaseBlock createBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> tile) {
        return new BaseBlock(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL))
                .topDriver(ArienteTOPDriver.DRIVER)
                .tileEntitySupplier(tile)) {
            {
                // Every generator starts with WORKING false until it burns.
                registerDefaultState(defaultBlockState().setValue(BlockProperties.WORKING, false));
            }

            @Override
            public RotationType getRotationType() {
                return RotationType.NONE;
            }

            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                super.createBlockStateDefinition(builder);
                // WORKING must be in the state definition for the default state and tickServer's
                // setValue to work.
                builder.add(BlockProperties.WORKING);
            }
        };
    }

    /** A tank's block, holding its tank entity. */
    public static BaseBlock createTankBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> tile) {
        return new BaseBlock(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().noOcclusion().sound(SoundType.GLASS))
                .tileEntitySupplier(tile)) {
            @Override
            public RotationType getRotationType() {
                return RotationType.NONE;
            }
        };
    }

    /**
     * Reflects the last tick's result through the block state, not the fuel count.
     */
    public boolean isWorking() {
        return getBlockState().getValue(BlockProperties.WORKING);
    }

    /** Ticks the dust being burnt has left. */
    public int getFuelTicks() {
        return fuelTicks;
    }

    @Override
    public void tickServer() {
        // A new dust is taken only when fuel has run out. With an empty slot fuelTicks stays 0 and
        // nothing burns.
        if (fuelTicks == 0 && !InventoryTools.extractItem(items, 0, 1, false).isEmpty()) {
            fuelTicks = FUEL_PER_DUST;
        }
        // Decided before the decrement, so ticks with fuel 200 down to 1 all produce; one dust
        // gives exactly 200 producing ticks.
        boolean burning = fuelTicks > 0;
        if (burning) {
            fuelTicks--;
            int tanks = 0;
            // Starts one block up and stops at the first block entity that is not a tank; for
            // example tanks at +1 and +2 with a gap at +3 count 2.
            for (BlockPos pos = worldPosition.above(); tank.isInstance(level.getBlockEntity(pos)); pos = pos.above()) {
                tanks++;
            }
            PowerSystem system = PowerSystem.getPowerSystem(level);
            // Network ids already fed this tick, so a network touching the generator on several
            // sides is fed only once.
            Set<Integer> fed = new HashSet<>();
            for (Direction side : Direction.values()) {
                // With zero tanks nothing is fed, but the dust still burns away. A cable id below
                // 0 or a neighbour of another colour is skipped.
                if (tanks > 0 && level.getBlockEntity(worldPosition.relative(side)) instanceof IPowerBlob blob && blob.getCableColor() == color
                        && blob.getCableId() >= 0 && fed.add(blob.getCableId())) {
                    // For example two tanks add 2000 flux of this power type to the network.
                    system.addPower(blob.getCableId(), type, tanks * FLUX_PER_TANK);
                }
            }
            // The fuel count changed, so the entity is marked dirty on every burning tick.
            markDirtyQuick();
        }
        // The block state is written only when WORKING actually differs, not on every tick.
        if (isWorking() != burning) {
            // UPDATE_CLIENTS sends the new state to clients.
            level.setBlock(worldPosition, getBlockState().setValue(BlockProperties.WORKING, burning), Block.UPDATE_CLIENTS);
            markDirtyClient();
        }
    }

    /**
     * Every side, and a null side, gets the same one-slot handler.
     */
    @Override
    public ResourceHandler<ItemResource> getAutomationHandler(@Nullable Direction side) {
        return items;
    }

    @Override
    protected void saveInfo(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveInfo(tag, provider);
        getOrCreateInfo(tag).putInt("fuel", fuelTicks);
    }

    @Override
    protected void loadInfo(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadInfo(tag, provider);
        // A missing tag or key gives 0, and a negative stored value is raised to 0.
        fuelTicks = Math.max(0, tag.getCompoundOrEmpty("Info").getIntOr("fuel", 0));
    }
}
