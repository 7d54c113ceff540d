/*
 * Tracks one module press or drag per player on the server, from begin to finish. Each message
 * carries a ticket, and only messages whose ticket matches the stored session affect it, so a
 * leftover message cannot touch a newer gesture. The session holds weak references to the tile and
 * module and is checked again in valid on every keepAlive and at finish; finish either opens the
 * module's settings for a click or moves the module for a drag through DisplayGeometry.
 */
package mcjty.ariente.display;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import mcjty.ariente.Ariente;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class DisplayGesture {

    private static final Map<ServerPlayer, Session> SESSIONS = new WeakHashMap<>();
    /**
     * 1200 ticks, which is one minute at 20 ticks per second, between keep-alives.
     */
    private static final int TIMEOUT = 60 * 20;

    public static boolean begin(ServerPlayer player, BlockPos pos, UUID id, UUID ticket, Vec3 look) {
        // Any previous session ends here, even when the new gesture is refused.
        SESSIONS.remove(player);
        if (player.isSpectator() || !player.level().hasChunkAt(pos)
                || !(player.level().getBlockEntity(pos) instanceof DisplayBaseTile source)
                || !player.level().mayInteract(player, pos)) {
            return false;
        }

        InstalledModule module = source.findModule(id);
        // Reach is the player's interaction range capped at 8 blocks, and the press must land on
        // the module, which must still fit its row.
        DisplayGeometry.Hit hit = DisplayGeometry.project(source, player,
                Math.min(8.0, player.blockInteractionRange()), look);
        if (module == null || hit == null || !module.contains(hit.x(), hit.y())
                || !DisplayGeometry.fits(source, module.x(), module.y(), module.size())) {
            return false;
        }
        SESSIONS.put(player, new Session(source, module, hit, ticket));
        return true;
    }

    public static void cancel(ServerPlayer player, UUID ticket) {
        Session session = SESSIONS.get(player);
        if (session != null && session.ticket.equals(ticket)) {
            SESSIONS.remove(player);
        }
    }

    /**
     * A matching ticket with a failed check ends the session; a mismatched ticket changes nothing.
     */
    public static void keepAlive(ServerPlayer player, BlockPos pos, UUID id, UUID ticket) {
        Session session = SESSIONS.get(player);
        if (session != null && session.ticket.equals(ticket) && valid(player, session, pos, id)) {
            session.deadline = player.level().getGameTime() + TIMEOUT;
        } else if (session != null && session.ticket.equals(ticket)) {
            SESSIONS.remove(player);
        }
    }

    private static boolean valid(ServerPlayer player, Session session, BlockPos pos, UUID id) {
        // A session fails once its deadline has passed, or when the tile or module was collected,
        // removed, moved or replaced, the module's id no longer maps to it, or the tile's height
        // or facing differ from when the gesture began.
        if (session == null || player.isSpectator() || player.level().getGameTime() > session.deadline) {
            return false;
        }
        DisplayBaseTile source = session.source.get();
        InstalledModule module = session.module.get();
        return source != null && module != null && !source.isRemoved() && source.getLevel() == player.level()
                && player.level().hasChunkAt(pos)
                && player.level().getBlockEntity(pos) == source && source.getBlockPos().equals(pos)
                && module.id().equals(id) && source.findModule(id) == module
                && source.getHeight() == session.height && DisplayGeometry.facing(source) == session.facing
                && player.level().mayInteract(player, pos);
    }

    public static DisplayGeometry.DragPosition finish(ServerPlayer player, BlockPos pos, UUID id, UUID ticket,
            Vec3 look, boolean dragged, boolean allowDrop) {
        Session session = SESSIONS.get(player);
        if (session == null || !session.ticket.equals(ticket)) {
            return null;
        }
        // A matching ticket always ends the session, whether or not the rest of the call succeeds.
        SESSIONS.remove(player);
        if (!valid(player, session, pos, id)) {
            return null;
        }

        DisplayBaseTile source = session.source.get();
        InstalledModule module = session.module.get();
        DisplayGeometry.Hit release = DisplayGeometry.project(source, player,
                Math.min(8.0, player.blockInteractionRange()), look);
        if (release == null) {
            return null;
        }
        // Without a drag the gesture is a click, which opens the module's settings only when the
        // release is still on the module.
        if (!dragged) {
            if (module.contains(release.x(), release.y())) {
                Ariente.guiHandler.openHoloGuiEntity(player.level(), pos, player,
                        ModuleSettings.installedTag(id, false), 1.0);
            }
            return null;
        }
        if (!allowDrop) {
            return null;
        }
        // The release is measured against the start hit from begin; the move happens only if the
        // spot is valid and moveModule accepts it, and the position is returned only then.
        DisplayGeometry.DragPosition proposed = DisplayGeometry.dragPosition(source, module, session.start, release);
        return proposed.valid() && source.moveModule(player, module, proposed.target(), proposed.x(), proposed.y())
                ? proposed : null;
    }

    private static class Session {
        private final WeakReference<DisplayBaseTile> source;
        private final WeakReference<InstalledModule> module;
        private final DisplayGeometry.Hit start;
        private final int height;
        private final net.minecraft.core.Direction facing;
        private final UUID ticket;
        private long deadline;

        private Session(DisplayBaseTile source, InstalledModule module, DisplayGeometry.Hit start, UUID ticket) {
            this.source = new WeakReference<>(source);
            this.module = new WeakReference<>(module);
            // The start hit is copied without its tile so the session keeps no strong reference to
            // the tile apart from the weak one.
            this.start = new DisplayGeometry.Hit(null, start.x(), start.y(), start.distance());
            this.ticket = ticket;
            // Height and facing are captured so valid can detect a screen that changed shape
            // during the gesture.
            height = source.getHeight();
            facing = DisplayGeometry.facing(source);
            deadline = source.getLevel().getGameTime() + TIMEOUT;
        }
    }
}
