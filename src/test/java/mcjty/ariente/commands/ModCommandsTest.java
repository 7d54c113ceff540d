/*
 * Runs /ariente equip and checks where it puts the suit, weapons and flux ship among what the
 * player already held, and the item data they carry. It also checks that the command is refused
 * from the console and is unknown to a source at permission level 1.
 */
package mcjty.ariente.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.ariente.Game;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ModCommandsTest {

    private static String hotbar(Game game, int slots) {
        // Item ids of the first slots hotbar slots, as one list string.
        return game.main.player().getInventory().items.subList(0, slots).stream().map(s -> s.getItem().toString()).toList().toString();
    }

    @Test
    void equipsThePlayerWithTheSuitWeaponsAndFuelKeepingWhatItHad() {
        // Before the command: circuits in slot 0, the tablet in 1, stone in the selected slot 2, a
        // silver ingot in the off hand and a chest on the head.
        Game game = new Game().run("give circuit 2", "give tablet", "select 2", "give minecraft:stone", "wear offhand ingot_silver",
                "wear head minecraft:chest", "/ariente equip", "inv");
        // The sabre takes the selected slot 2, and the holder, lance and ship fill slots 0, 1 and
        // 3. The stone, off-hand ingot, circuits, tablet and head chest move on to slots 4 to 8.
        assertEquals("[ariente:energy_holder, ariente:energy_lance, ariente:enhanced_energy_sabre, ariente:flux_ship, minecraft:stone, "
                + "ariente:ingot_silver, ariente:circuit, ariente:tablet, minecraft:chest]", hotbar(game, 9));
        // The holder is charged, the ship carries its charge, and each suit piece lists its
        // modules, with the chest's forcefield off.
        assertTrue(game.output().endsWith("""
                [chat] Equipped with the power suit, weapons and a charged flux ship
                > inv
                  slot 0: 1 ariente:energy_holder [{negarite:1000000,posirite:1000000,chargeCapacity:1000L,charge:1000L}]
                  slot 1: 1 ariente:energy_lance
                  slot 2*: 1 ariente:enhanced_energy_sabre
                  slot 3: 1 ariente:flux_ship [{FluxShipCharge:1200000}]
                  slot 4: 1 minecraft:stone
                  slot 5: 1 ariente:ingot_silver
                  slot 6: 2 ariente:circuit
                  slot 7: 1 ariente:tablet
                  slot 8: 1 minecraft:chest
                  feet: 1 ariente:powersuit_feet [{module_energy:1b,module_armor:1b,module_featherfalling:1b}]
                  legs: 1 ariente:powersuit_legs [{module_energy:1b,module_armor:1b}]
                  chest: 1 ariente:powersuit_chest [{module_energy:1b,module_armor:1b,module_regeneration:1b,module_forcefield:0b}]
                  head: 1 ariente:powersuit_head [{module_energy:1b,module_armor:1b}]
                """), game.output());
        // With the first slot selected, the holder goes in the second
        assertEquals("[ariente:enhanced_energy_sabre, ariente:energy_holder, ariente:energy_lance, ariente:flux_ship, ariente:circuit]",
                hotbar(new Game().run("give circuit", "/ariente equip"), 5));
    }

    @Test
    void refusedWithoutTheGamemasterPermissionAndFromTheConsole() {
        // A console source has no player, so the command fails with the player-required message.
        Game game = new Game().run("console /ariente equip");
        assertTrue(game.output().contains("command failed: A player is required to run this command here"), game.output());
        ServerPlayer player = game.main.player();
        // At permission level 1 the ariente literal is not offered, so the dispatcher reports an
        // unknown command rather than a permission error.
        CommandSourceStack survival = new CommandSourceStack(game.main.server(), player, player.level(), 1);
        assertEquals("Unknown command: ariente<--[HERE]", assertThrows(CommandSyntaxException.class,
                () -> game.main.server().getCommands().getDispatcher().execute("ariente equip", survival)).getMessage());
        // Neither refused attempt put anything in the inventory.
        assertTrue(player.getInventory().items.stream().allMatch(ItemStack::isEmpty));
    }
}
