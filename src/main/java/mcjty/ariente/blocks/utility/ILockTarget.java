/*
 * A lockable whose lock can be set; by default every key id, even null, controls it.
 */
package mcjty.ariente.blocks.utility;

import javax.annotation.Nullable;

public interface ILockTarget extends ILockable {
    void setLocked(boolean locked);
    default boolean canBeControlledBy(@Nullable String keyId) {
        return true;
    }
}
