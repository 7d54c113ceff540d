// Stand-in for the holographic GUI library's view of an item handler: its slots in 0.8-unit cells, row by row across
// the box; a click selects a slot, a double-click reports it with its stack to the double-click event.
package mcjty.hologui.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;

public class HoloSlots extends AbstractHoloComponent<HoloSlots> {
    private static final double CELL = 0.8;
    protected ResourceHandler<ItemResource> handler;
    protected int selected = -1;
    private IGuiComponent.SlotClick doubleClickEvent;

    public HoloSlots(double x, double y, double w, double h) { super(x, y, w, h); }

    public HoloSlots itemHandler(ResourceHandler<ItemResource> handler) { this.handler = handler; return this; }
    public HoloSlots doubleClickEvent(IGuiComponent.SlotClick event) { doubleClickEvent = event; return this; }
    /** A drawing hint (items at their own size); the recording renderer keeps none. */
    public HoloSlots exactView() { return this; }

    private int slotAt(double cx, double cy) {
        if (!isInside(cx, cy)) return -1;
        int slot = (int) ((cy - y) / CELL) * Math.max(1, (int) (w / CELL)) + (int) ((cx - x) / CELL);
        return slot < handler.size() ? slot : -1;
    }

    @Override
    public int indexAt(Player player, double cx, double cy) {
        return slotAt(cx, cy);
    }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        int columns = Math.max(1, (int) (w / CELL));
        for (int slot = 0; slot < handler.size(); slot++) {
            double cx = x + slot % columns * CELL;
            double cy = y + slot / columns * CELL;
            HoloGuiRenderTools.renderControl(poses, buffer, cx, cy, CELL, CELL, slot == selected);
            ItemStack stack = ItemUtil.getStack(handler, slot);
            if (!stack.isEmpty()) HoloGuiRenderTools.renderItem(poses, buffer, stack, cx, cy, true);
        }
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) {
        selected = slotAt(cx, cy);
    }

    @Override
    public void doubleClick(Player player, IHoloGuiEntity gui, double cx, double cy) {
        int slot = slotAt(cx, cy);
        if (slot >= 0 && doubleClickEvent != null) doubleClickEvent.click(this, player, gui, cx, cy, ItemUtil.getStack(handler, slot), slot);
    }
}
