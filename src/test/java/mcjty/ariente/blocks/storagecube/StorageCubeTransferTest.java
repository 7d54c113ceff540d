/*
 * Tests how items move between the cube and a player, both directly through
 * StorageCubeTransfer.apply and through the cube's subscribe, refresh and transfer calls. Cube
 * slots and player slots share one index space. Each call passes the stacks the client believes
 * are in the source and target slots, and the move is refused when they no longer match the
 * server. Every test gets a fresh game with a first-tier cube at 0 64 2 and the main player.
 */
package mcjty.ariente.blocks.storagecube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mcjty.ariente.Game;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.gui.HoloGuiEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class StorageCubeTransferTest {

    /**
     * Field initialisers run in order, so the game must exist before the cube and player are read
     * from it.
     */
    private final Game game = new Game().run("place 0 64 2 holo_storage");
    private final StorageCubeTile cube = game.tile(0, 64, 2);
    private final ServerPlayer player = game.main.player();

    private static ItemStack dust(int count) {
        return new ItemStack(Registration.DUST_NEGARITE.get(), count);
    }

    /** Cube slots come first (0-29), then the player's slots (30-65). */
    private String slots(int... indices) {
        StringBuilder b = new StringBuilder();
        for (int i : indices) {
            // Indices below 30 read the cube; 30 and up subtract 30 to read the player's
            // inventory, e.g. 37 reads player slot 7.
            ItemStack stack = i < 30 ? cube.getItems().getStackInSlot(i) : player.getInventory().getItem(i - 30);
            // Empty stacks print as "-" and entries are joined with "|", e.g. "-|20
            // ariente:dust_negarite".
            b.append(b.isEmpty() ? "" : "|").append(stack.isEmpty() ? "-" : stack.toString());
        }
        return b.toString();
    }

    @Test
    void onlyWhatTheClientSawMovesAndOnlyOneTo64AtATime() {
        player.getInventory().setItem(0, dust(20));
        game.run("use 0 64 2 north", "tick");
        int holo = game.level().getAllEntities().stream().filter(e -> e instanceof HoloGuiEntity).findFirst().orElseThrow().getId();
        // Subscribing ties this player and hologram id to the cube. After this the cube's first
        // data to the viewer is revision 1.
        cube.subscribe(player, holo);
        // The first data the viewer got is revision 1; a request made on another revision is refused.
        cube.transfer(player, holo, 0, 30, 0, 20, false);
        assertEquals("-|20 ariente:dust_negarite", slots(0, 30));
        // A slot changed since it was sent is refused too, even on the right revision.
        player.getInventory().setItem(0, dust(21));
        // The revision is right, but slot 30 now holds 21 instead of the 20 the client saw, so
        // nothing moves.
        cube.transfer(player, holo, 1, 30, 0, 20, false);
        assertEquals("-|21 ariente:dust_negarite", slots(0, 30));
        // refresh sends the current contents as revision 2. The 20-item move then succeeds and
        // leaves 21 - 20 = 1 behind.
        cube.refresh(player, holo);
        cube.transfer(player, holo, 2, 30, 0, 20, false);
        assertEquals("20 ariente:dust_negarite|1 ariente:dust_negarite", slots(0, 30));

        // A count of 0 is refused, a count of 65 is over the limit and refused, and a move from a
        // slot to itself is refused. A count of 64 on a 20-item stack moves just the 20.
        assertFalse(StorageCubeTransfer.apply(cube, player, 0, 1, 0, false, dust(20), ItemStack.EMPTY));
        assertFalse(StorageCubeTransfer.apply(cube, player, 0, 1, 65, false, dust(20), ItemStack.EMPTY));
        assertFalse(StorageCubeTransfer.apply(cube, player, 0, 0, 5, false, dust(20), dust(20)));
        assertTrue(StorageCubeTransfer.apply(cube, player, 0, 1, 64, false, dust(20), ItemStack.EMPTY));
        assertEquals("-|20 ariente:dust_negarite", slots(0, 1));
    }

    @Test
    void mergesUpToAFullStackAndSwapsOnlyWholeStacksOfDifferentItems() {
        cube.getItems().setStackInSlot(0, dust(50));
        player.getInventory().setItem(0, dust(40));
        // Same item: 40 onto 50 fills the target up to 64 and leaves 90 - 64 = 26 in the source.
        // Moving 26 onto a full 64 is then refused.
        assertTrue(StorageCubeTransfer.apply(cube, player, 30, 0, 64, false, dust(40), dust(50)));
        assertEquals("64 ariente:dust_negarite|26 ariente:dust_negarite", slots(0, 30));
        assertFalse(StorageCubeTransfer.apply(cube, player, 30, 0, 64, false, dust(26), dust(64)));

        player.getInventory().setItem(1, new ItemStack(Items.RAW_IRON, 20));
        // With different items in source and target, only the whole source count of 20 is
        // accepted, as a swap. Asking for 10 is refused.
        assertFalse(StorageCubeTransfer.apply(cube, player, 31, 0, 10, false, new ItemStack(Items.RAW_IRON, 20), dust(64)));
        assertTrue(StorageCubeTransfer.apply(cube, player, 31, 0, 20, false, new ItemStack(Items.RAW_IRON, 20), dust(64)));
        assertEquals("20 minecraft:raw_iron|64 ariente:dust_negarite", slots(0, 31));
        // Part of a stack goes to an empty slot or onto the same item.
        assertTrue(StorageCubeTransfer.apply(cube, player, 0, 2, 5, false, new ItemStack(Items.RAW_IRON, 20), ItemStack.EMPTY));
        assertEquals("15 minecraft:raw_iron|5 minecraft:raw_iron", slots(0, 2));
    }

    @Test
    void aQuickMoveLeavesWhatDoesNotFitInItsSourceAndALockedCubeMovesNothing() {
        // All 36 player slots are filled with full stone, except slot 7 with 60 dust, so the
        // player has room for just 4 more dust.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        }
        player.getInventory().setItem(7, dust(60));
        cube.getItems().setStackInSlot(3, dust(64));
        // The quick move from cube slot 3 (target -1) tops player slot 7 up from 60 to 64 and
        // leaves 64 - 4 = 60 in the cube.
        assertTrue(StorageCubeTransfer.apply(cube, player, 3, -1, 64, true, dust(64), ItemStack.EMPTY));
        assertEquals("60 ariente:dust_negarite|64 ariente:dust_negarite", slots(3, 37));
        // The other way the stack goes into the cube's first cell that takes it.
        assertTrue(StorageCubeTransfer.apply(cube, player, 37, -1, 64, true, dust(64), ItemStack.EMPTY));
        assertEquals("64 ariente:dust_negarite|60 ariente:dust_negarite|-", slots(0, 3, 37));

        // Once the cube is locked, even a quick move from the player into the cube is refused and
        // the stone stays put.
        cube.setLocked(true);
        assertFalse(StorageCubeTransfer.apply(cube, player, 30, -1, 64, true, new ItemStack(Items.STONE, 64), ItemStack.EMPTY));
        assertEquals("64 minecraft:stone", slots(30));
    }
}
