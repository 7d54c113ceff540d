/*
 * Tests the flux ship entity through the Game script driver: placing it from its item with the
 * item's charge, flying it on its pilot's keys, firing lasers, sneak-use back into an item,
 * keeping charge over a reload, and rejecting bad input. Most tests start from holding(), which
 * builds a world with one floor block and the player standing north of it with a ship in hand.
 * Commands run in the order given, so placing ("use") must come before boarding ("useentity"), and
 * boarding before "keys".
 */
package mcjty.ariente.entities.fluxship;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.Game;
import mcjty.ariente.entities.LaserEntity;
import mcjty.ariente.items.FluxShipItem;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.gui.HoloGuiEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FluxShipEntityTest {

    /** A floor block at 0 63 2 (and the blocks placed), the player north of it holding a flux ship with the given charge (null: no data). */
    private static Game holding(Integer charge, String... blocks) {
        // The ore block at 0 63 2 is what "use" targets. Extra blocks are placed after the
        // teleport so they can stand where the ship would go.
        Game game = new Game().run("place 0 63 2 ore_silver", "tp 0.5 64 0.5 0 0").run(blocks);
        ItemStack stack = new ItemStack(Registration.FLUX_SHIP.get());
        // A null charge writes no tag at all, the item-without-data case; the second check in the
        // next test shows this gives charge 0.
        if (charge != null) ItemData.update(stack, tag -> tag.putInt("FluxShipCharge", charge));
        game.main.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        return game;
    }

    @Test
    void placedFromItsItemWithTheItemsChargeOrRefusedWithoutRoom() {
        // The ship stands centred on the block (0.5, 2.5), 0.0625 above the block's top face at
        // 64.
        Game game = holding(600000).run("use 0 63 2");
        FluxShipEntity ship = game.entity(FluxShipEntity.class);
        assertEquals(new Vec3(0.5, 64.0625, 2.5), ship.position());
        assertEquals(600000, ship.getCharge());
        // Placing uses up the item.
        assertTrue(game.main.player().getMainHandItem().isEmpty());

        assertEquals(0, holding(null).run("use 0 63 2").entity(FluxShipEntity.class).getCharge());

        // One block at 1 64 2, beside the spot the ship needs, is enough to refuse placement; the
        // item then stays in hand with its charge of 5.
        Game blocked = holding(5, "place 1 64 2 ore_silver").run("use 0 63 2");
        assertNull(blocked.entity(FluxShipEntity.class));
        assertTrue(blocked.output().contains("[action bar] Not enough space for the flux ship"), blocked.output());
        assertEquals(5, FluxShipItem.getCharge(blocked.main.player().getMainHandItem()));
    }

    @Test
    void flownByItsPilotsKeysSpendingChargeAndSinkingWithoutCharge() {
        Game game = holding(600000).run("use 0 63 2", "useentity", "keys 1 0 1");
        FluxShipEntity ship = game.entity(FluxShipEntity.class);
        assertSame(ship, game.main.player().getVehicle());
        // On each of 20 ticks the charge spent equals flightCost of that tick's horizontal
        // distance and height change, so the cost follows the movement actually made.
        for (int i = 0; i < 20; i++) {
            Vec3 before = ship.position();
            int charge = ship.getCharge();
            game.run("tick");
            Vec3 moved = ship.position().subtract(before);
            assertEquals(FluxShipEnergy.flightCost(moved.horizontalDistance(), moved.y), charge - ship.getCharge());
        }
        // With these keys the ship climbs and moves along +z, while x stays at 0.5 within 1e-9.
        assertTrue(ship.getZ() > 30 && ship.getY() > 66 && Math.abs(ship.getX() - 0.5) < 1e-9, ship.position().toString());
        // The pilot's client rides its copy of the ship, which follows the server's
        FluxShipEntity copy = (FluxShipEntity) Minecraft.getInstance().player.getVehicle();
        assertTrue(copy.level().isClientSide() && copy.position().distanceTo(ship.position()) < 8, copy.position() + " " + ship.position());

        // Breaking the floor under an uncharged ship and then pressing keys: after 10 ticks it has
        // dropped below 64 and its z is still 2.5, so the keys did not move it.
        Game empty = holding(null).run("use 0 63 2", "useentity", "break 0 63 2", "keys 1 0 1", "tick 10");
        FluxShipEntity sinking = empty.entity(FluxShipEntity.class);
        assertEquals(0, sinking.getCharge());
        assertTrue(sinking.getY() < 64 && sinking.getZ() == 2.5, sinking.position().toString());
    }

    @Test
    void firesALaserEveryFourTicksThatDamagesAMob() {
        Game game = new Game().run("place 0 64 2 ore_silver", "place 0 64 20 ore_silver", "summon pig 0.5 65 20.5",
                "give flux_ship", "tp 0.5 64 0.5 0 0", "use 0 64 2", "useentity", "keys 0 0 0 1");
        List<Integer> shots = new ArrayList<>();
        for (int tick = 1; tick <= 12; tick++) {
            game.run("tick");
            // tickCount 0 picks out only lasers spawned this tick, so a laser still in flight is
            // not counted again.
            if (game.level().getAllEntities().stream().anyMatch(e -> e instanceof LaserEntity && e.tickCount == 0)) shots.add(tick);
        }
        // Shots land on ticks 2, 6 and 10, four ticks apart.
        assertEquals(List.of(2, 6, 10), shots);
        Pig pig = game.entity(Pig.class);
        // One shot of 16.9 takes a 10-health pig to -6.9.
        assertEquals(10 - 16.9F, pig.getHealth(), 1e-4);
        assertFalse(pig.isAlive());
    }

    @Test
    void sneakUseOnAnEmptyShipGivesBackItsItemWithTheCharge() {
        // The extra tick is needed for the ship's panel (HoloGuiEntity) to exist before it is
        // looked up.
        Game game = holding(123456).run("use 0 63 2", "tick");
        FluxShipEntity ship = game.entity(FluxShipEntity.class);
        HoloGuiEntity panel = game.entity(HoloGuiEntity.class);
        game.run("sneak on", "useentity");
        // The returned item is expected in slot 0, which placing the ship emptied.
        ItemStack item = game.main.player().getInventory().getItem(0);
        assertTrue(item.is(Registration.FLUX_SHIP.get()));
        assertEquals(123456, FluxShipItem.getCharge(item));
        // Taking the ship back also removes its panel.
        assertTrue(ship.isRemoved() && panel.isRemoved());
    }

    @Test
    void keepsItsChargeWhenSavedAndLoaded() {
        Game game = holding(777777).run("use 0 63 2", "tick", "reload");
        FluxShipEntity ship = game.entity(FluxShipEntity.class);
        assertEquals(777777, ship.getCharge());
        // After the reload there is exactly one panel, and it still rides the ship.
        assertEquals(1, game.level().getAllEntities().stream().filter(e -> e instanceof HoloGuiEntity).count());
        assertSame(ship, game.entity(HoloGuiEntity.class).getVehicle());
    }

    @Test
    void takesInputOnlyFromItsPilotWithAxesInRangeAndAFiniteAim() {
        Game game = holding(600000).run("use 0 63 2", "useentity");
        FluxShipEntity ship = game.entity(FluxShipEntity.class);
        ServerPlayer pilot = game.main.player(), other = game.main.server().addPlayer("Other");
        // Each of these six calls must be ignored: the input comes from a player who is not the
        // pilot, an axis is 2 or -2, or an aim value is NaN or infinite. The tick after them
        // leaves z at 2.5.
        ship.handleInput(other, 1, 0, 0);
        ship.handleInput(pilot, 2, 0, 0);
        ship.handleInput(pilot, 1, -2, 0);
        ship.handleInput(pilot, 1, 0, 2);
        ship.handleInput(pilot, 1, 0, 0, false, true, true, Float.NaN, 0);
        ship.handleInput(pilot, 1, 0, 0, false, true, true, 0, Float.POSITIVE_INFINITY);
        game.main.server().tickServer();
        assertEquals(2.5, ship.getZ());

        // A valid input from the pilot does move the ship, which shows the earlier calls were
        // refused on their own merits.
        ship.handleInput(pilot, 1, 0, 0);
        game.main.server().tickServer();
        assertTrue(ship.getZ() > 2.5);
    }
}
