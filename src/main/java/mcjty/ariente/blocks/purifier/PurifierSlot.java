/*
 * Shows a purifier's single item slot as a holo GUI cell. The constructor gives the resource
 * handler to the inherited slot logic, and render draws the stack in slot 0 with its count.
 */
package mcjty.ariente.blocks.purifier;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.ariente.gui.client.InventoryRenderer;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.gui.components.HoloSlots;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;

public class PurifierSlot extends HoloSlots {

    private final ResourceHandler<ItemResource> items;

    public PurifierSlot(ResourceHandler<ItemResource> items) {
        super(3.6, 1.2, 0.8, 0.8);
        this.items = items;
        itemHandler(items);
        exactView();
    }

    @Override
    public void render(PoseStack matrixStack, RenderBufferSource buffer, Player player, IHoloGuiEntity n,
            double px, double py) {
        ItemStack stack = ItemUtil.getStack(items, 0);
        // Reads slot 0 directly. The cell is highlighted when slot 0 is the selected one or the
        // pointer at px, py is over it.
        InventoryRenderer.cell(matrixStack, buffer, x, y, stack, stack.getCount(),
                selected == 0 || isInside(px, py));
    }
}
