// Stand-in for the game's interpolation handler: takes the positions and look the server sends for an entity's
// client copy. interpolateTo returns whether it took them; if not, the copy is set there at once.
package net.minecraft.world.entity;

public abstract class InterpolationHandler {
    /** path is null when only the look changed. */
    public abstract boolean interpolateTo(PositionPath path, float yRot, float xRot, boolean isPlayerInControl);

    public static class NoOpInterpolationHandler extends InterpolationHandler {
        @Override
        public boolean interpolateTo(PositionPath path, float yRot, float xRot, boolean isPlayerInControl) {
            return false;
        }
    }

    /** The client's receipt of a position update for its copy of an entity. */
    public static void receive(Entity copy, PositionPath path, float yRot, float xRot, boolean isPlayerInControl) {
        if (copy.getInterpolation().interpolateTo(path, yRot, xRot, isPlayerInControl)) return;
        if (path != null) copy.setPos(path.endPosition());
        copy.setYRot(yRot);
        copy.setXRot(xRot);
    }
}
