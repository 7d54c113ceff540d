/*
 * The state of an area lock controller: its ranges and lock flag, saved in the info tag. The class
 * keeps AreaLocks in step with the block's lifetime, registering on load and removing only when
 * the block becomes a different block. Subclasses such as the keyed lock reuse the fields through
 * the protected constructor with their own entity type.
 */
package mcjty.ariente.blocks.utility.wireless;

import java.util.function.BiFunction;

import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.blocks.utility.ILockable;
import mcjty.ariente.security.AreaLocks;
import mcjty.ariente.setup.Registration;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Area lock controller: while locked, the lock targets within its ranges (horizontal on X and Z,
 * vertical on Y) are locked too (AreaLocks). This keyless one is worked by a wireless channel; it
 * keeps its saved lock state and ranges and joins the area locks when loaded.
 */
public class WirelessLockTile extends ArienteBlockEntity implements ILockable {

    /**
     * Defaults for a new controller; loading falls back to the same values when keys are missing.
     */
    protected int horizontalRange = 8;
    protected int verticalRange = 4;
    /**
     * Protected, so subclasses change the fields directly and must tell AreaLocks themselves.
     */
    protected boolean locked;

    public WirelessLockTile(BlockPos pos, BlockState state) {
        this(Registration.WIRELESS_LOCK_TILE.get(), pos, state);
    }

    /**
     * Lets subclasses register under their own block entity type.
     */
    protected WirelessLockTile(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> tile) {
        // Breaking takes strength 5, blast resistance is 30, and no correct tool is required for
        // drops.
        return new BaseBlock(new BlockBuilder()
            .properties(properties.mapColor(MapColor.METAL).strength(5.0f, 30.0f).sound(SoundType.METAL))
            .tileEntitySupplier(tile)) {
            @Override
            public RotationType getRotationType() {
                return RotationType.NONE;
            }
        };
    }

    public int getHorizontalRange() {
        return horizontalRange;
    }

    public int getVerticalRange() {
        return verticalRange;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void onLoad() {
        // Registers with AreaLocks after the base load, which includes each chunk reload.
        super.onLoad();
        AreaLocks.loaded(this);
    }

    @Override
    public void onReplaced(Level level, BlockPos pos, BlockState state, BlockState newState) {
        // Only a change to another block removes the lock; a state change of the same block keeps
        // it registered.
        if (!newState.is(state.getBlock())) {
            AreaLocks.remove(this);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        CompoundTag info = tag.getCompoundOrEmpty("Info");
        horizontalRange = info.getIntOr("horizontal", 8);
        verticalRange = info.getIntOr("vertical", 4);
        // Missing keys restore the defaults: 8, 4 and unlocked.
        locked = info.getBooleanOr("locked", false);
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        CompoundTag info = getOrCreateInfo(tag);
        info.putInt("horizontal", horizontalRange);
        info.putInt("vertical", verticalRange);
        info.putBoolean("locked", locked);
    }
}
