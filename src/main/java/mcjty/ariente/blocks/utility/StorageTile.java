/*
 * A four-slot storage block whose front face acts as its inventory. A right-click is mapped
 * through its hit point to a slot. The server then either inserts the held stack or hands items
 * out to the player. The same handler serves automation on every side, and any slot change marks
 * the entity dirty for clients.
 */
package mcjty.ariente.blocks.utility;

import javax.annotation.Nullable;

import mcjty.ariente.blocks.ArienteBlockEntity;
import mcjty.ariente.setup.Registration;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;
import mcjty.lib.container.ContainerFactory;
import mcjty.lib.container.GenericItemHandler;
import mcjty.lib.varia.InventoryTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.Lazy;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Storage with four slots shown on its front face in a 2 by 2 grid: right-click a slot with an
 * item to put it in, empty-handed to take one (sneaking: up to a stack).
 */
public class StorageTile extends ArienteBlockEntity {

    public static final int SLOTS = 4;

    private static final Lazy<ContainerFactory> CONTAINER_FACTORY = Lazy.of(() -> new ContainerFactory(SLOTS));

    /**
     * Every slot change, whether from a player or from automation, marks the entity dirty for
     * clients.
     */
    private final GenericItemHandler items = new GenericItemHandler(this, CONTAINER_FACTORY.get()) {
        @Override
        protected void onUpdate(int index, ItemStack stack) {
            markDirtyClient();
        }
    };

    public StorageTile(BlockPos pos, BlockState state) {
        super(Registration.STORAGE_TILE.get(), pos, state);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties properties) {
        return new BaseBlock(new BlockBuilder()
                .properties(properties.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL))
                .tileEntitySupplier(StorageTile::new)) {
            @Override
            public RotationType getRotationType() {
                // Horizontal rotation gives the block a front face, and getSlot accepts hits only
                // on that face.
                return RotationType.HORIZROTATION;
            }
        };
    }

    /**
     * The slot under a hit on the front face: 0 and 1 on the top half, 2 and 3 below, each pair
     * from the viewer's left; -1 for any other hit.
     */
    public static int getSlot(BlockHitResult hit, Level level) {
        BlockPos pos = hit.getBlockPos();
        // Gives -1 for hits on any other face, or when the block entity there is not storage.
        if (!(level.getBlockEntity(pos) instanceof StorageTile)
                || hit.getDirection() != Registration.STORAGE.get().getFrontDirection(level.getBlockState(pos))) {
            return -1;
        }
        // The hit point relative to the block's lower corner, each axis from 0 to 1.
        Vec3 local = hit.getLocation().subtract(Vec3.atLowerCornerOf(pos));
        // Measures across the face from the viewer's left. A viewer at the north face looks south,
        // so X is flipped; a north-face hit at local x 0.2 gives 0.8, the right column.
        double x = switch (hit.getDirection()) {
            case NORTH -> 1 - local.x;
            case SOUTH -> local.x;
            case WEST -> local.z;
            default -> 1 - local.z;
        };
        // For example y 0.3 and x 0.7 give 2 + 1 = 3, the bottom right slot; exactly 0.5 counts as
        // top or right.
        return (local.y >= 0.5 ? 0 : 2) + (x >= 0.5 ? 1 : 0);
    }

    @Override
    public InteractionResult onBlockActivated(BlockState state, Player player, InteractionHand hand, BlockHitResult hit) {
        int slot = getSlot(hit, level);
        // PASS leaves hits outside the slot grid to normal block handling.
        if (slot < 0) {
            return InteractionResult.PASS;
        }
        // Both sides report SUCCESS, but only the server moves items.
        if (!level.isClientSide()) {
            ItemStack held = player.getItemInHand(hand);
            if (held.isEmpty()) {
                giveToPlayer(slot, player);
            } else {
                // The held stack is replaced by what insertItem returns, so anything that does not
                // fit stays in hand.
                player.setItemInHand(hand, InventoryTools.insertItem(items, slot, held, false));
            }
        }
        return InteractionResult.SUCCESS;
    }

    public void giveToPlayer(int slot, Player player) {
        // Checks its own bounds, so any slot number may be passed in.
        if (slot < 0 || slot >= SLOTS) {
            return;
        }
        // Asks for up to 64 while sneaking, otherwise 1; the slot may give fewer.
        ItemStack taken = InventoryTools.extractItem(items, slot, player.isShiftKeyDown() ? 64 : 1, false);
        // Whatever the player's inventory cannot take is dropped at the player.
        if (!taken.isEmpty() && !player.getInventory().add(taken)) {
            player.drop(taken, false, Prediction.SERVER_ONLY);
        }
    }

    @Override
    public ResourceHandler<ItemResource> getAutomationHandler(@Nullable Direction side) {
        return items;
    }
}
