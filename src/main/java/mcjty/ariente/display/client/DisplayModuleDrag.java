/*
 * Tracks the single module drag the local player can have on a display, kept in one static
 * Gesture. begin projects the player's look onto the display to record a start point and sends
 * BEGIN. tick then runs each client tick: it cancels if the context or the module changed, sends
 * RELEASE when the use key is let go, and sends KEEP_ALIVE while the key is held. After a valid
 * release the gesture stays pending until complete() brings the server's result and the local
 * world shows the module at its new slot, or until 40 ticks have passed. Meanwhile hides lets
 * DisplayRenderer skip the module so render can draw it as a ghost with a green or red outline.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import mcjty.ariente.display.DisplayBaseTile;
import mcjty.ariente.display.DisplayGeometry;
import mcjty.ariente.display.InstalledModule;
import mcjty.ariente.display.PacketDisplayGesture;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public class DisplayModuleDrag {
    /**
     * Null means no drag is in progress; each public entry point checks this before touching the
     * gesture's fields.
     */
    private static Gesture gesture;

    public static boolean active() {
        return gesture != null;
    }

    public static void begin(DisplayGeometry.ModuleHit hit) {
        Minecraft mc = Minecraft.getInstance();
        // The reach is capped at 8 blocks; if the look ray does not land on the display, the
        // result is null and no gesture or packet is created.
        DisplayGeometry.Hit start = DisplayGeometry.project(hit.owner(), mc.player, Math.min(8.0D,
                mc.player.blockInteractionRange()), mc.player.getLookAngle());
        if (start == null) {
            return;
        }
        gesture = new Gesture(hit.owner(), hit.module(), start);
        send(PacketDisplayGesture.Action.BEGIN);
    }

    /**
     * Every packet carries the gesture's random ticket, the player's current yaw and pitch, and
     * the dragged and valid flags; nothing is sent without a gesture, connection or player.
     */
    private static void send(PacketDisplayGesture.Action action) {
        Minecraft mc = Minecraft.getInstance();
        if (gesture == null || mc.getConnection() == null || mc.player == null) {
            return;
        }
        ClientPacketDistributor.sendToServer(new PacketDisplayGesture(gesture.source.getBlockPos(),
                gesture.module.id(), gesture.ticket, action, mc.player.getYRot(), mc.player.getXRot(),
                gesture.dragged, gesture.valid), new CustomPacketPayload[0]);
    }

    /**
     * CANCEL is sent before the field is cleared because send needs the gesture to build the
     * packet; with no gesture this only leaves the field null.
     */
    public static void cancel() {
        send(PacketDisplayGesture.Action.CANCEL);
        gesture = null;
    }

    /**
     * Reads gesture.source without a null check, so callers must check gesture first. Fails on a
     * world change, an open screen, spectator mode or a removed tile.
     */
    private static boolean contextValid(Minecraft mc) {
        return mc.player != null && mc.level == gesture.source.getLevel() && mc.gui.screen() == null
                && !mc.player.isSpectator() && !gesture.source.isRemoved();
    }

    public static void tick() {
        if (gesture == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (!contextValid(mc)) {
            cancel();
            return;
        }
        // While waiting for the server, the wait ends on the 41st tick (pre-increment, then > 40),
        // or earlier once complete() has confirmed and the world agrees; && binds tighter than ||.
        if (gesture.pending) {
            if (++gesture.waitTicks > 40 || gesture.confirmed && synchronizedPosition()) {
                gesture = null;
            }
            return;
        }
        InstalledModule current = gesture.source.findModule(gesture.module.id());
        // The start point and positions were measured against this module and display layout, so a
        // moved, removed or changed module, or a resized or turned display, ends the drag.
        if (current == null || current.x() != gesture.module.x() || current.y() != gesture.module.y()
                || !ItemStack.isSameItemSameComponents(current.stack(), gesture.originalStack)
                || gesture.source.getHeight() != gesture.height
                || DisplayGeometry.facing(gesture.source) != gesture.facing) {
            cancel();
            return;
        }
        update(mc);
        // Only a real drag to a valid spot waits for confirmation; a plain click or a blocked drop
        // ends at once.
        if (!mc.options.keyUse.isDown()) {
            send(PacketDisplayGesture.Action.RELEASE);
            if (gesture.dragged && gesture.valid) {
                gesture.pending = true;
            } else {
                gesture = null;
            }
        } else if (++gesture.ticks % 200 == 0) {
            send(PacketDisplayGesture.Action.KEEP_ALIVE);
        }
    }

    private static void update(Minecraft mc) {
        if (gesture == null || gesture.pending) {
            return;
        }
        DisplayGeometry.Hit cursor = DisplayGeometry.project(gesture.source, mc.player, Math.min(8.0D,
                mc.player.blockInteractionRange()), mc.player.getLookAngle());
        // Looking off the display counts as a drag to an invalid place, so releasing there will
        // not wait for the server.
        if (cursor == null) {
            gesture.dragged = true;
            gesture.valid = false;
            return;
        }
        // The |= makes dragged sticky: with start x 10, a cursor at x 13 is not yet a drag, x 14
        // is, and moving back does not reset it.
        gesture.dragged |= Math.abs(cursor.x() - gesture.start.x()) >= 4 || Math.abs(cursor.y() - gesture.start.y()) >= 4;
        if (gesture.dragged) {
            InstalledModule current = gesture.source.findModule(gesture.module.id());
            if (current == null) {
                gesture.valid = false;
                return;
            }
            // The new position comes from the module's current state and the offset between the
            // start and cursor hits.
            gesture.position = DisplayGeometry.dragPosition(gesture.source, current, gesture.start, cursor);
        }
        // Before any drag, position is still the module's own slot from the constructor, which is
        // marked valid.
        gesture.valid = gesture.position.valid();
    }

    /**
     * Uses the server's destination once known, else the locally computed target tile. The move
     * counts as visible when the module sits at the expected x and y on a loaded, live target tile
     * and, for a cross-tile move, is gone from the source.
     */
    private static boolean synchronizedPosition() {
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = gesture.destination != null ? gesture.destination : gesture.position.target().getBlockPos();
        if (mc.level == null || !mc.level.hasChunkAt(pos)
                || !(mc.level.getBlockEntity(pos) instanceof DisplayBaseTile target) || target.isRemoved()) {
            return false;
        }
        InstalledModule module = target.findModule(gesture.module.id());
        return module != null && module.x() == gesture.position.x() && module.y() == gesture.position.y()
                && (target == gesture.source || gesture.source.findModule(module.id()) == null);
    }

    /**
     * A reply whose ticket differs belongs to an older gesture and is ignored; a null target means
     * the server refused, and the drag simply ends.
     */
    public static void complete(UUID ticket, BlockPos target, int x, int y) {
        if (gesture == null || !gesture.ticket.equals(ticket)) {
            return;
        }
        if (target == null) {
            gesture = null;
            return;
        }
        gesture.destination = target;
        Direction right = DisplayGeometry.facing(gesture.source).getCounterClockWise();
        BlockPos delta = target.subtract(gesture.source.getBlockPos());
        // Counts how many blocks the target lies to the right along the row. Facing north, right
        // is west (step x -1), so a target one block west gives delta x -1 and offset 1, and
        // sourceX becomes PIXELS + x.
        int offset = delta.getX() * right.getStepX() + delta.getZ() * right.getStepZ();
        // The DragPosition has no target tile, which is why synchronizedPosition relies on
        // destination after this point.
        gesture.position = new DisplayGeometry.DragPosition(null, x, y, offset * DisplayGeometry.PIXELS + x, true);
        gesture.confirmed = true;
        // If the world already shows the move, the gesture ends now; otherwise tick keeps polling.
        if (synchronizedPosition()) {
            gesture = null;
        }
    }

    /**
     * True only after the threshold is crossed, so the module is not drawn both in its slot and as
     * the ghost.
     */
    public static boolean hides(UUID module) {
        return gesture != null && gesture.dragged && gesture.module.id().equals(module);
    }

    /**
     * Also calls update, so the ghost follows the look every frame rather than once per tick.
     * Everything is drawn in the source tile's canvas; sourceX already includes any column offset
     * to a neighbouring tile.
     */
    public static void render(PoseStack poses, RenderBufferSource buffer, Vec3 camera) {
        if (gesture == null || !contextValid(Minecraft.getInstance())) {
            return;
        }
        update(Minecraft.getInstance());
        DisplayGeometry.DragPosition position = gesture.position;
        InstalledModule current = gesture.source.findModule(gesture.module.id());
        // Falls back to the snapshot taken at begin if the module has left the tile.
        InstalledModule module = current == null ? gesture.module : current;
        poses.pushPose();
        poses.translate(gesture.source.getBlockPos().getX() - camera.x, gesture.source.getBlockPos().getY() - camera.y,
                gesture.source.getBlockPos().getZ() - camera.z);
        DisplayRenderer.transform(poses, gesture.source);
        // The ghost sits further toward the viewer than the row's own modules, and the outline
        // sits further still after the next translate.
        poses.translate(0.0D, 0.0D, 0.3D);
        DisplayCanvas canvas = new DisplayCanvas(poses, buffer);
        if (gesture.dragged) {
            poses.pushPose();
            poses.translate(position.sourceX(), position.y(), 0.0F);
            DisplayModuleRenderers.render(canvas, module);
            poses.popPose();
        }
        poses.translate(0.0D, 0.0D, 0.2D);
        // The fill uses alpha 0x18 so the slot stays visible beneath it; the border is fully
        // opaque.
        int rgb = gesture.valid ? 0x54FFB1 : 0xFF596C;
        poses.pushPose();
        poses.translate(0.0D, 0.0D, -0.01D);
        canvas.fill(position.sourceX(), position.y(), module.size().width(), module.size().height(),
                0x18000000 | rgb);
        poses.popPose();
        canvas.border(position.sourceX(), position.y(), module.size().width(), module.size().height(), 0xFF000000 | rgb);
        if (gesture.dragged) {
            canvas.text(gesture.valid ? "MOVE" : "NO ROOM", position.sourceX() + 2,
                    position.y() + module.size().height() + 1, rgb, 0.55F, module.size().width() - 4);
        }
        poses.popPose();
    }

    /**
     * State captured at begin, compared in tick to detect changes, plus the mutable progress of
     * the drag.
     */
    private static class Gesture {
        /**
         * Random per gesture so complete() can match the server's reply to this drag.
         */
        private final UUID ticket = UUID.randomUUID();
        private final DisplayBaseTile source;
        private final InstalledModule module;
        private final ItemStack originalStack;
        private final DisplayGeometry.Hit start;
        private final int height;
        private final Direction facing;
        private DisplayGeometry.DragPosition position;
        private boolean valid = true;
        private boolean dragged;
        private boolean pending;
        private boolean confirmed;
        private int ticks;
        private int waitTicks;
        private BlockPos destination;

        private Gesture(DisplayBaseTile source, InstalledModule module, DisplayGeometry.Hit start) {
            this.source = source;
            this.module = module;
            this.start = start;
            originalStack = module.stack().copy();
            height = source.getHeight();
            facing = DisplayGeometry.facing(source);
            // Starts at the module's current slot, in source-tile pixels, marked valid.
            position = new DisplayGeometry.DragPosition(source, module.x(), module.y(), module.x(), true);
        }
    }
}
