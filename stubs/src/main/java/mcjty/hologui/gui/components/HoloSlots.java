// Stand-in for the holographic GUI library's view of an item handler's slots: a click selects the slot under the
// cursor when it holds a stack, a double-click reports that stack and slot to the double-click event.
package mcjty.hologui.gui.components;

import mcjty.hologui.api.IHoloGuiEntity;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemUtil;

public abstract class HoloSlots extends AbstractHoloComponent<HoloSlots> {
    protected ResourceHandler<ItemResource> items;
    protected int selected = -1;
    private SlotClick doubleClickEvent;

    public HoloSlots(double x, double y, double w, double h) { super(x, y, w, h); }

    public HoloSlots itemHandler(ResourceHandler<ItemResource> items) { this.items = items; return this; }
    public HoloSlots doubleClickEvent(SlotClick event) { doubleClickEvent = event; return this; }
    /** A drawing hint (items at their own size); the recording renderer keeps none. */
    public HoloSlots exactView() { return this; }

    /** The handler slot at the cursor, -1 for none: by default one row of square cells from slot 0. */
    protected int slotAt(double cx, double cy) {
        int slot = (int) Math.floor((cx - x) / h);
        return isInside(cx, cy) && slot < items.size() ? slot : -1;
    }

    @Override
    public int indexAt(Player player, double cx, double cy) {
        int slot = slotAt(cx, cy);
        return slot >= 0 && !ItemUtil.getStack(items, slot).isEmpty() ? slot : -1;
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) { selected = indexAt(player, cx, cy); }

    @Override
    public void hitClient(Player player, IHoloGuiEntity gui, double cx, double cy) { selected = indexAt(player, cx, cy); }

    @Override
    public void doubleClick(Player player, IHoloGuiEntity gui, double cx, double cy) {
        int slot = indexAt(player, cx, cy);
        if (slot >= 0 && doubleClickEvent != null) doubleClickEvent.click(this, player, gui, cx, cy, ItemUtil.getStack(items, slot), slot);
    }
}
