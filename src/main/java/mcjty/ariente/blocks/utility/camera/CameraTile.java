/*
 * Block entity for the camera block, holding a live/holographic mode flag that players toggle
 * through a holo GUI and that is saved and sent to clients. capture either returns a small
 * descriptor for live mode or runs CameraCapture.scan, and it caches each result per range for
 * under 20 game ticks. The cache is dropped when the mode changes, when data is loaded, and when
 * the block state differs from the one the cache was built for.
 */
package mcjty.ariente.blocks.utility.camera;

import java.util.HashMap;
import java.util.Map;

import mcjty.ariente.Ariente;
import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.gui.HoloGuiTools;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiTile;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.builder.BlockBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CameraTile extends ArienteBlockEntity implements IGuiTile {

    /**
     * Mode flag; it is the only field written to disk or sent to clients.
     */
    private boolean live;
    private BlockState capturedState;
    /**
     * Captures keyed by range; never saved, so they are rebuilt after loading.
     */
    private final Map<Integer, Capture> captures = new HashMap<>();

    public CameraTile(BlockPos pos, BlockState state) {
        super(Registration.CAMERA_TILE.get(), pos, state);
    }

    /**
     * The block faces the side that was clicked when it was placed, and its outline follows that
     * facing through shape.
     */
    public static BaseBlock createBlock(BlockBehaviour.Properties properties) {
        return new BaseBlock(new BlockBuilder()
                .properties(properties
                        .mapColor(MapColor.METAL)
                        .strength(2.0f)
                        .requiresCorrectToolForDrops()
                        .sound(SoundType.METAL))
                .properties(properties
                        .mapColor(MapColor.METAL)
                        .strength(2.0f)
                        .noOcclusion())
                .tileEntitySupplier(CameraTile::new)) {
            @Override
            public BlockState getStateForPlacement(BlockPlaceContext context) {
                return defaultBlockState().setValue(BlockStateProperties.FACING, context.getClickedFace());
            }

            @Override
            public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
                return shape(state.getValue(BlockStateProperties.FACING));
            }
        };
    }

    /**
     * A 16×16×1 mounting plate on the side opposite facing plus an 8×8×8 body toward facing; for
     * UP the plate spans y 0..1 and the body y 1..9.
     */
    public static VoxelShape shape(Direction facing) {
        return switch (facing) {
            case UP -> Shapes.or(Block.box(0, 0, 0, 16, 1, 16), Block.box(4, 1, 4, 12, 9, 12));
            case DOWN -> Shapes.or(Block.box(0, 15, 0, 16, 16, 16), Block.box(4, 7, 4, 12, 15, 12));
            case NORTH -> Shapes.or(Block.box(0, 0, 15, 16, 16, 16), Block.box(4, 4, 7, 12, 12, 15));
            case SOUTH -> Shapes.or(Block.box(0, 0, 0, 16, 16, 1), Block.box(4, 4, 1, 12, 12, 9));
            case WEST -> Shapes.or(Block.box(15, 0, 0, 16, 16, 16), Block.box(7, 4, 4, 15, 12, 12));
            case EAST -> Shapes.or(Block.box(0, 0, 0, 1, 16, 16), Block.box(1, 4, 4, 9, 12, 12));
        };
    }

    public boolean isLive() {
        return live;
    }

    /**
     * Only a real change clears cached captures and, on the server, marks the block for a client
     * update.
     */
    public void setLive(boolean live) {
        if (this.live != live) {
            this.live = live;
            captures.clear();
            if (level != null && !level.isClientSide()) {
                markDirtyClient();
            }
        }
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        Ariente.guiHandler.openHoloGui(level, worldPosition, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry) {
        return HoloGuiTools.createPanelWithHelp(registry, Identifier.fromNamespaceAndPath("ariente", "construction/displays"))
                .add(registry.text(.3, .0, 7.2, 1.0).text("CAMERA").scale(.65f).color(0x76eaff))
                .add(registry.textChoice(.3, 1.2, 7.2, .9).name("camera_mode").scale(.45f)
                        .addText("Mode: Holographic").addText("Mode: Live")
                        .getter(player -> live ? 1 : 0)
                        .hitEvent((component, player, entity, x, y) -> setLive(!live)))
                .add(registry.text(.3, 2.7, 7.2, .6).text("Holographic: a captured 3D scene.").scale(.37f))
                .add(registry.text(.3, 3.5, 7.2, .6).text("Live: sky, terrain and actual entities.").scale(.35f))
                .add(registry.text(.3, 4.5, 7.2, .6).text("Live starts looking away from the base.").scale(.35f))
                .add(registry.text(.3, 5.3, 7.2, .6).text("Use Pan and Tilt on a linked module.").scale(.35f))
                .add(registry.text(.3, 6.5, 7.2, .6).text("Live works nearby in your current dimension.").scale(.31f));
    }

    public void syncToClient() {
        // Mode changes are already sent to clients by setLive.
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putBoolean("LiveCamera", live);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // A missing tag means holographic mode; cached captures are dropped since the mode may
        // have changed.
        live = tag.getBooleanOr("LiveCamera", false);
        captures.clear();
    }

    @Override
    public void saveClientDataToNBT(CompoundTag tag, HolderLookup.Provider lookup) {
        // Clients receive only the mode flag.
        tag.putBoolean("LiveCamera", live);
    }

    @Override
    public void loadClientDataFromNBT(CompoundTag tag, HolderLookup.Provider lookup) {
        live = tag.getBooleanOr("LiveCamera", false);
        captures.clear();
    }

    public CompoundTag capture() {
        return capture(CameraCapture.DEFAULT_RANGE);
    }

    /**
     * Checked here as well because live mode never reaches scan.
     */
    public CompoundTag capture(int range) {
        if (range < CameraCapture.MIN_RANGE || range > CameraCapture.MAX_RANGE) {
            throw new IllegalArgumentException("Invalid camera range");
        }
        // Requires the tile to be placed in a level.
        long now = level.getGameTime();
        // Compared by identity, so any new state, such as a changed facing, invalidates every
        // cached range.
        if (capturedState != getBlockState()) {
            captures.clear();
            capturedState = getBlockState();
        }
        // Drops entries 20 or more ticks old, or stamped later than now. Example: a capture made
        // at tick 100 is reused through tick 119 and rebuilt at 120.
        captures.entrySet().removeIf(entry -> now < entry.getValue().tick() || now - entry.getValue().tick() >= 20);
        Capture saved = captures.get(range);
        if (saved == null) {
            CompoundTag data;
            // Live mode returns only the camera's position, dimension, facing and range, without
            // scanning any blocks.
            if (live) {
                data = new CompoundTag();
                data.putBoolean("Live", true);
                data.putLong("Camera", worldPosition.asLong());
                data.putString("Dimension", level.dimension().identifier().toString());
                data.putInt("Facing", getBlockState().getValue(BlockStateProperties.FACING).get3DDataValue());
                data.putInt("Range", range);
            } else {
                data = CameraCapture.scan(level, worldPosition, getBlockState().getValue(BlockStateProperties.FACING), range);
            }
            // Later callers within the window get this same tag instance.
            saved = new Capture(now, data);
            captures.put(range, saved);
        }
        return saved.data();
    }

    private record Capture(long tick, CompoundTag data) {}
}
