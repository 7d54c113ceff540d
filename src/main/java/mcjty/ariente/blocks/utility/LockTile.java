/*
 * Adds a key to the wireless area lock. A click opens the holographic GUI. A card whose security
 * tags include the stored key id toggles the lock, and the sliders change ranges only while it is
 * unlocked. Every change marks the entity for clients and pushes ranges, lock state and key to
 * AreaLocks. This class assigns keyId only when loading.
 */
package mcjty.ariente.blocks.utility;

import mcjty.ariente.Ariente;
import mcjty.ariente.blocks.utility.wireless.WirelessLockTile;
import mcjty.ariente.gui.GuiHelp;
import mcjty.ariente.items.KeyCardItem;
import mcjty.ariente.security.AreaLocks;
import mcjty.ariente.security.IKeyCardSlot;
import mcjty.ariente.setup.Registration;
import mcjty.ariente.sounds.ModSounds;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The keyed area lock: a key card carrying its key toggles it, and the range sliders of its GUI
 * work only while it is unlocked.
 */
public class LockTile extends WirelessLockTile implements IGuiTile, IKeyCardSlot {

    /**
     * Upper bounds shared by the GUI sliders and by the clamp in setRanges.
     */
    public static final int MAX_HORIZONTAL = 32;
    public static final int MAX_VERTICAL = 16;

    /**
     * Null means no key: every card then fails, and nothing is saved for it.
     */
    private String keyId;

    public LockTile(BlockPos pos, BlockState state) {
        super(Registration.LOCK_TILE.get(), pos, state);
    }

    public String getKeyId() {
        return keyId;
    }

    @Override
    public void acceptKeyCard(ItemStack keyCard) {
        // Only the server checks the card, plays the sound and changes state.
        if (level.isClientSide()) {
            return;
        }
        // With a null keyId every card fails; otherwise one of the card's tags must equal the key.
        boolean ok = keyId != null && KeyCardItem.getSecurityTags(keyCard).contains(keyId);
        level.playSound(null, worldPosition, ok ? ModSounds.buzzOk.get() : ModSounds.buzzError.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        if (ok) {
            // A matching card flips the state either way, locking or unlocking.
            locked = !locked;
            changed();
        }
    }

    /** Ranges are clamped to 0..max; a locked controller keeps its ranges. */
    public void setRanges(int horizontal, int vertical) {
        // For example setRanges(40, -3) stores 32 and 0 while unlocked.
        if (!locked) {
            horizontalRange = Math.max(0, Math.min(MAX_HORIZONTAL, horizontal));
            verticalRange = Math.max(0, Math.min(MAX_VERTICAL, vertical));
            changed();
        }
    }

    /**
     * Every state change goes through here, so clients and AreaLocks see the same ranges, lock
     * state and key.
     */
    private void changed() {
        markDirtyClient();
        AreaLocks.update(this, horizontalRange, verticalRange, locked, keyId);
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        // The GUI opens only on the server and for the main hand; the off-hand still returns
        // SUCCESS.
        if (!level.isClientSide() && hand == InteractionHand.MAIN_HAND) {
            Ariente.guiHandler.openHoloGui(level, worldPosition, player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry) {
        // The help tag gets the help screen; any other tag gets the main panel.
        if ("help".equals(tag)) {
            return GuiHelp.LOCK.createHelpGui(registry);
        }
        return GuiHelp.LOCK.createPanel(registry)
            .add(registry.text(.3, 0, 7.2, 1).text("LOCK").scale(.65f).color(0x76eaff))
            .add(registry.text(.3, 1.2, 7.2, .8).name("state").text(() -> locked ? "Locked" : "Unlocked").scale(.5f))
            .add(registry.integerSlider(.3, 2.6, 7.2, .9).name("horizontal").label("Horizontal").range(0, MAX_HORIZONTAL).step(1)
                .getter((player, holo) -> horizontalRange).changed((player, holo, value) -> setRanges(value, verticalRange)))
            .add(registry.integerSlider(.3, 4, 7.2, .9).name("vertical").label("Vertical").range(0, MAX_VERTICAL).step(1)
                .getter((player, holo) -> verticalRange).changed((player, holo, value) -> setRanges(horizontalRange, value)));
    }

    @Override
    public void syncToClient() {
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        CompoundTag info = tag.getCompoundOrEmpty("Info");
        // A key that was never saved reloads as null, so an unkeyed lock stays unkeyed.
        keyId = info.contains("keyId") ? info.getStringOr("keyId", "") : null;
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // A null key writes nothing, which matches the presence check in loading.
        if (keyId != null) {
            getOrCreateInfo(tag).putString("keyId", keyId);
        }
    }
}
