/*
 * A cable block state holds a colour and a connector value for each of the six sides, and those
 * connectors decide both the block's shape and the model's arms. calculateState sets all six sides
 * from the neighbours, and updateShape resets only the side of a neighbour that changed. On the
 * server, placing a cable asks the PowerSystem to update the network at its position. Removing one
 * asks it to update each of the six neighbouring positions, so the networks around the gap are
 * worked out again.
 */
package mcjty.ariente.cables;

import mcjty.ariente.power.IPowerReceiver;
import mcjty.ariente.power.PowerSystem;
import mcjty.ariente.setup.Registration;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A flux cable of one colour, with a connector on each side. Touching cables of one colour form a
 * network (see PowerSystem).
 */
public class GenericCableBlock extends BaseBlock {

    /**
     * The colour comes first: getProperties puts it at index 0, ahead of the six connector
     * properties.
     */
    public static final EnumProperty<CableColor> COLOR = EnumProperty.create("color", CableColor.class);
    /** The connector property of each side, indexed by Direction ordinal. */
    private static final EnumProperty<ConnectorType>[] CONNECTORS = connectors();

    public GenericCableBlock(BlockBehaviour.Properties properties) {
        super(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(1.0f).noOcclusion().sound(SoundType.METAL))
                .tileEntitySupplier(CableTile::new));
    }

    /**
     * Each property is named after its side's serialized name (down, up, north, south, west,
     * east), so the six names stay distinct. Java can't create a generic array directly, which is
     * why the raw array needs the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static EnumProperty<ConnectorType>[] connectors() {
        EnumProperty<ConnectorType>[] connectors = new EnumProperty[Direction.values().length];
        for (Direction side : Direction.values()) {
            connectors[side.ordinal()] = EnumProperty.create(side.getSerializedName(), ConnectorType.class);
        }
        return connectors;
    }

    public static ConnectorType getConnector(BlockState state, Direction side) {
        return state.getValue(CONNECTORS[side.ordinal()]);
    }

    @Override
    public RotationType getRotationType() {
        return RotationType.NONE;
    }

    /**
     * Builds seven properties: COLOR, then the connectors in Direction ordinal order, which is the
     * same order getConnector indexes by.
     */
    @Override
    protected Property<?>[] getProperties() {
        Property<?>[] properties = new Property<?>[CONNECTORS.length + 1];
        properties[0] = COLOR;
        System.arraycopy(CONNECTORS, 0, properties, 1, CONNECTORS.length);
        return properties;
    }

    /**
     * Sets each side's connector: CABLE towards a cable of the same colour, BLOCK towards a block
     * that takes or gives flux, NONE otherwise.
     */
    public BlockState calculateState(LevelReader level, BlockPos pos, BlockState state) {
        for (Direction side : Direction.values()) {
            state = updateConnector(level, pos, state, side);
        }
        return state;
    }

    /**
     * A cable of the same colour always gets CABLE. A cable of another colour is judged like any
     * other block: it gets BLOCK only if its block entity is an IPowerReceiver, otherwise NONE.
     * For example, a NEGARITE cable next to a COMBINED one gets no CABLE connector.
     */
    private static BlockState updateConnector(LevelReader level, BlockPos pos, BlockState state, Direction side) {
        BlockPos other = pos.relative(side);
        BlockState otherState = level.getBlockState(other);
        ConnectorType type = otherState.getBlock() instanceof GenericCableBlock && otherState.getValue(COLOR) == state.getValue(COLOR) ? ConnectorType.CABLE
                : level.getBlockEntity(other) instanceof IPowerReceiver ? ConnectorType.BLOCK : ConnectorType.NONE;
        return state.setValue(CONNECTORS[side.ordinal()], type);
    }

    // A neighbour changed: the connector on its side follows calculateState's rule
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction,
                                     BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Only the connector facing the changed neighbour is recomputed; the other five keep their
        // values.
        return updateConnector(level, pos, state, direction);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Networks are rebuilt only on the server; the client just keeps the block state.
        if (!level.isClientSide()) {
            PowerSystem.getPowerSystem(level).updateNetwork(pos);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // This cable's own position no longer holds a cable, so each of the six neighbours is
        // passed to updateNetwork, whatever block it holds.
        for (Direction side : Direction.values()) {
            PowerSystem.getPowerSystem(level).updateNetwork(pos.relative(side));
        }
    }

    // A core of four pixels with an arm to each connected side
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = box(6, 6, 6, 10, 10, 10);
        for (Direction side : Direction.values()) {
            if (state.getValue(CONNECTORS[side.ordinal()]) != ConnectorType.NONE) {
                // low and high turn the side's step on each axis into a range: step -1 gives 0..6,
                // step 0 gives 6..10 and step 1 gives 10..16. For example, east (step x 1) gives
                // the box 10,6,6 to 16,10,10, an arm reaching the east face.
                shape = Shapes.or(shape, box(low(side.getStepX()), low(side.getStepY()), low(side.getStepZ()),
                        high(side.getStepX()), high(side.getStepY()), high(side.getStepZ())));
            }
        }
        return shape;
    }

    private static double low(int step) {
        return step < 0 ? 0 : step > 0 ? 10 : 6;
    }

    private static double high(int step) {
        return step < 0 ? 6 : step > 0 ? 16 : 10;
    }

    // The cable item of the block's colour
    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // The switch expression must cover every colour, so a new CableColor constant won't
        // compile until it gets its own case here.
        return new ItemStack(switch (state.getValue(COLOR)) {
            case NEGARITE -> Registration.NEGARITE_CABLE.get();
            case POSIRITE -> Registration.POSIRITE_CABLE.get();
            case COMBINED -> Registration.COMBINED_CABLE.get();
        });
    }
}
