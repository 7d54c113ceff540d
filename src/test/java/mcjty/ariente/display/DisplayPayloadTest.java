/*
 * Builds display rigs and sends the payloads a client would send, with the player as sender:
 * install actions, drag gestures and data requests. It then checks the bases' modules, the
 * player's inventory and the payloads sent back. Gestures carry a yaw and pitch the rig computes
 * from a screen pixel, so the server derives the hit from the player's look. A BEGIN and a RELEASE
 * sharing a ticket make one gesture, and the reply carries that ticket.
 */
package mcjty.ariente.display;

import static mcjty.ariente.display.DisplayRig.LEFT;
import static mcjty.ariente.display.DisplayRig.MIDDLE;
import static mcjty.ariente.display.DisplayRig.RIGHT;
import static mcjty.ariente.display.PacketDisplayGesture.Action.BEGIN;
import static mcjty.ariente.display.PacketDisplayGesture.Action.RELEASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import mcjty.ariente.setup.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

/** The display payloads sent as the client sends them, with the player as sender. */
class DisplayPayloadTest {

    /** A gesture on the module of the base at source, the player looking at x, y of the base at at. */
    private static void gesture(DisplayRig rig, BlockPos source, InstalledModule module, UUID ticket, PacketDisplayGesture.Action action,
                                BlockPos at, double x, double y, boolean dragged) {
        // The angles aim at pixel x, y of the base at, which differs from the module's base source
        // when a drag ends on a neighbour.
        float[] r = rig.rotation(at, x, y);
        rig.send(new PacketDisplayGesture(source, module.id(), ticket, action, r[0], r[1], dragged, true));
    }

    @Test
    void installTakesTheModuleRefusesOverlapAndSneakUseTakesItBack() {
        DisplayRig rig = new DisplayRig(2);
        rig.game.run("give display_power", "give display_text");
        // Power goes from slot 0 to the left base's origin, and the emptied slot shows the install
        // took the held item.
        rig.install(LEFT, 0, 0);
        assertEquals(1, rig.tile(LEFT).modules().size());
        assertTrue(rig.player().getInventory().getItem(0).isEmpty());

        rig.game.run("select 1");
        // The text module at 32,20 overlaps the power module and is refused; at 32,44 it fits.
        rig.install(LEFT, 32, 20);
        assertEquals(1, rig.tile(LEFT).modules().size());
        rig.install(LEFT, 32, 44);
        assertEquals(2, rig.tile(LEFT).modules().size());
        assertTrue(rig.player().getInventory().getItem(1).isEmpty());

        rig.game.run("sneak on");
        // With sneak on, a use on the power module's area removes it from the base and puts it
        // back in slot 0.
        rig.install(LEFT, 4, 4);
        assertEquals(1, rig.tile(LEFT).modules().size());
        assertTrue(rig.player().getInventory().getItem(0).is(Registration.DISPLAY_POWER.get()));
    }

    @Test
    void aBaseTakesAtMost32Modules() {
        DisplayRig rig = new DisplayRig(10);
        rig.game.run("creative on", "give display_text", "tp 0.5 67.4 2.2");
        // The modules fill two columns, at x 0 and 32, in rows 24 apart from y 24. Thirty-two fit
        // in 16 rows, and the 33rd, at y 408, is refused while the hand still holds text modules.
        for (int i = 0; i < 33; i++) rig.install(LEFT, i % 2 * 32, 24 + i / 2 * 24);
        assertEquals(32, rig.tile(LEFT).modules().size());
        assertTrue(rig.player().getMainHandItem().is(Registration.DISPLAY_TEXT.get()));
    }

    @Test
    void dragMovesAModuleAlongTheRowAndAcrossBasesAndAClickOpensItsSettings() {
        DisplayRig rig = new DisplayRig(2);
        rig.game.run("give display_power", "give display_text");
        rig.install(LEFT, 0, 0);
        InstalledModule module = rig.tile(LEFT).modules().get(0);
        UUID ticket = UUID.randomUUID();
        gesture(rig, LEFT, module, ticket, BEGIN, LEFT, 10.5, 10.5, false);
        gesture(rig, LEFT, module, ticket, RELEASE, LEFT, 18.5, 14.5, true);
        // The drag moves the pointer by 8,4, so the module at 0,0 lands at 8,4 on the left base.
        // The reply names the ticket, the target base and the new position.
        assertEquals(new PacketDisplayGestureResult(ticket, LEFT, 8, 4), rig.received().get(rig.received().size() - 1));

        // The module is read from the tile again, so the check sees its position after the move.
        module = rig.tile(LEFT).modules().get(0);
        assertEquals(8, module.x());
        gesture(rig, LEFT, module, ticket, BEGIN, LEFT, 20.5, 10.5, false);
        // Going from pixel 20.5 on the left base to 20.5 on the middle base is a shift of 64. The
        // module at x 8 reaches 72, which is 8 on the middle base, and the left base is left
        // empty.
        gesture(rig, LEFT, module, ticket, RELEASE, MIDDLE, 20.5, 10.5, true);
        assertEquals(new PacketDisplayGestureResult(ticket, MIDDLE, 8, 4), rig.received().get(rig.received().size() - 1));
        assertEquals(0, rig.tile(LEFT).modules().size());

        // A drop where it does not fit is refused: the reply has no target
        rig.game.run("select 1");
        // The text module now sits at 0,60 on the left base.
        rig.install(LEFT, 0, 60);
        module = rig.tile(MIDDLE).modules().get(0);
        gesture(rig, MIDDLE, module, ticket, BEGIN, MIDDLE, 20.5, 10.5, false);
        // Moving the power module from 20.5,10.5 on the middle base to 20.5,70.5 on the left base
        // puts it at 8,64 there. That overlaps the text module, so the reply has no target.
        gesture(rig, MIDDLE, module, ticket, RELEASE, LEFT, 20.5, 70.5, true);
        assertNull(((PacketDisplayGestureResult) rig.received().get(rig.received().size() - 1)).target());

    }

    @Test
    void aClickOnAModuleOpensItsSettingsWhichChangeItOrReturnItWhenItNoLongerFits() {
        DisplayRig rig = new DisplayRig(2);
        rig.game.run("give display_power", "give display_text");
        // Power sits at 8,4 on the left base and text at 0,64 on the middle base.
        rig.install(LEFT, 8, 4).game.run("select 1");
        rig.install(MIDDLE, 0, 64);
        InstalledModule module = rig.tile(LEFT).modules().get(0);
        UUID ticket = UUID.randomUUID();
        gesture(rig, LEFT, module, ticket, BEGIN, LEFT, 20.5, 10.5, false);
        // A release that was not dragged counts as a click. It opens the settings GUI, tagged with
        // the installed module's id.
        gesture(rig, LEFT, module, ticket, RELEASE, LEFT, 20.5, 10.5, false);
        assertEquals(ModuleSettings.installedTag(module.id(), false), rig.gui().getTag());

        rig.game.run("gui click setting_Mode");
        // The first Mode click grows the module to 128 by 56. From 8,4 it ends at x 136, inside
        // the three-base row, and at y 60, just above the text module at 64.
        assertEquals(new DisplayModuleType.Size(128, 56), rig.tile(LEFT).modules().get(0).size());
        rig.game.run("gui click setting_Mode");
        // The second Mode click changes the size so that it no longer fits. The module leaves the
        // base and returns to slot 0 with Mode 2.
        assertTrue(rig.tile(LEFT).modules().isEmpty());
        assertEquals(2, PowerDisplayModule.mode(rig.player().getInventory().getItem(0)));
        assertTrue(rig.game.output().contains("The module no longer fits and has been returned to you."));
    }

    @Test
    void requestedSnapshotsOfEveryModuleTypeStreamToTheClientButNotFromAfarOrForAStaleLayout() {
        DisplayRig rig = new DisplayRig(4);
        rig.game.run("place 4 64 1 camera north", "creative on", "give display_fluids", "give display_fe", "give display_storage",
                "give display_power", "give display_alien_text", "give display_text", "give display_camera", "select 6", "sneak on",
                "use 4 64 1 north", "sneak off", "select 0");
        // Fluids, FE and storage go on the left base, and power, alien text, text and camera go on
        // the right base, at these y values. After each install, select i + 1 moves to the next
        // item.
        int[] y = { 0, 88, 156, 0, 48, 104, 160 };
        for (int i = 0; i < 7; i++) rig.install(i < 3 ? LEFT : RIGHT, 0, y[i]).game.run("select " + (i + 1));
        rig.game.run("tick 40");
        rig.received().clear();
        DisplayBaseTile left = rig.tile(LEFT);
        // A request made from z 80 and one naming a layout version one ahead both get no reply,
        // even after a tick.
        rig.game.run("tp 0.5 64 80");
        rig.send(new PacketRequestDisplayData(LEFT, left.layoutVersion(), 7));
        rig.game.run("tp 0.5 64 0.5");
        rig.send(new PacketRequestDisplayData(LEFT, left.layoutVersion() + 1, 7)).game.run("tick");
        assertEquals(List.of(), rig.received());

        rig.send(new PacketRequestDisplayData(LEFT, left.layoutVersion(), 7)).send(new PacketRequestDisplayData(RIGHT, rig.tile(RIGHT).layoutVersion(), 15));
        rig.game.run("tick");
        // Seven snapshots go out over two ticks, at most four per tick: four on the first and
        // three on the second.
        assertEquals(4, rig.received().size());
        rig.game.run("tick");
        assertEquals(7, rig.received().size());
        for (CustomPacketPayload payload : rig.received()) {
            PacketDisplayData data = (PacketDisplayData) payload;
            InstalledModule module = rig.tile(data.pos()).modules().get(data.index());
            // Each payload is addressed by base position and module index, and it decodes to that
            // module's current snapshot.
            assertEquals(module.snapshot(), DisplayDataCodec.decode(data.data()));
            boolean camera = module.type() instanceof CameraDisplayModule;
            // Modules that read a linked block and have no link report Not linked. Text, alien
            // text and the linked camera report no status.
            assertEquals(module.type() instanceof TextDisplayModule || module.type() instanceof AlienTextDisplayModule || camera ? "" : "Not linked",
                    module.snapshot().getStringOr("Status", ""));
            // The linked camera's module shows what the camera captures
            assertEquals(camera, module.snapshot().contains("Blocks"));
        }
    }
}
