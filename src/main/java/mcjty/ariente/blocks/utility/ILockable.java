package mcjty.ariente.blocks.utility;

/** Something that can be locked: a lock target, or an area lock controller. */
public interface ILockable {
    /**
     * For a controller, true while it locks the targets in its range.
     */
    boolean isLocked();
}
