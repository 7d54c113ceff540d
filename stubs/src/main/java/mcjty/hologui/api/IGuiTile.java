// Stand-in for the holographic GUI library's block GUI interface: the block entity builds its GUI per tag and
// is told to sync after a click.
package mcjty.hologui.api;

public interface IGuiTile {
    IGuiComponent<?> createGui(String tag, IGuiComponentRegistry registry);
    void syncToClient();
}
