// Stand-in for the holographic GUI library's GUI entity interface: the open GUI as its callbacks see it.
package mcjty.hologui.api;

import java.util.Optional;

import net.minecraft.world.entity.Entity;

public interface IHoloGuiEntity {
    Entity getEntity();
    String getGuiId();
    /** Rebuilds a block GUI from its tile with the given tag. */
    void switchTag(String tag);
    /** Replaces the GUI by the registered GUI with this id. */
    void switchGui(String guiId);
    /** Closes the GUI after this many ticks. */
    void setTimeout(int ticks);
    Optional<IGuiComponent<?>> findComponent(String name);
}
