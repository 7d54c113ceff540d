/*
 * A hologram GUI component over a fixed rectangle that hands both drawing and tooltips to
 * StorageCubeClient together with its own tile, so all panel logic lives on the client side.
 */
package mcjty.ariente.blocks.storagecube;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.blocks.storagecube.client.StorageCubeClient;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.gui.components.AbstractHoloComponent;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;

public class StorageCubePanel extends AbstractHoloComponent<StorageCubePanel> {

    private final StorageCubeTile tile;

    public StorageCubePanel(StorageCubeTile tile) {
        super(-.2, -.5, 8.4, 9.2);
        this.tile = tile;
    }

    @Override
    public void render(PoseStack poses, RenderBufferSource source, Player player, IHoloGuiEntity holo, double mouseX, double mouseY) {
        StorageCubeClient.render(tile, poses, source, holo, mouseX, mouseY);
    }

    public void renderTooltip(PoseStack poses, RenderBufferSource source, Player player, IHoloGuiEntity holo, double mouseX, double mouseY) {
        StorageCubeClient.tooltip(tile, holo, poses, source, mouseX, mouseY);
    }
}
