// Stand-in for the holographic GUI library's player inventory view: a 9x4 grid (three main rows, then the hotbar);
// a click selects a slot that holds a stack passing the filter, a double-click reports it to the double-click event.
package mcjty.hologui.gui.components;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.IImage;
import mcjty.hologui.api.components.IPlayerSlots;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Maps the box to a 9 by 4 grid: the bottom row holds slots 0 to 8 and the upper rows slots 9 to
 * 35, so row 1, column 2 gives 9 + 9 + 2 = 20. Both hit and hitClient set the selection to a
 * non-empty slot passing the filter, or -1; a double-click on such a slot calls the event.
 * Tooltips show any non-empty slot, filtered or not.
 */
public class HoloPlayerSlots extends AbstractHoloComponent<IPlayerSlots> implements IPlayerSlots {
    protected BiPredicate<ItemStack, Integer> filter = (stack, index) -> true;
    /** An image drawn over a stack, or null. */
    protected BiFunction<ItemStack, Integer, IImage> overlay = (stack, index) -> null;
    protected int selected = -1;
    private SlotClick doubleClickEvent;
    private boolean withAmount;

    public HoloPlayerSlots(double x, double y, double w, double h) { super(x, y, w, h); }

    @Override public IPlayerSlots filter(BiPredicate<ItemStack, Integer> filter) { this.filter = filter; return this; }
    @Override public IPlayerSlots doubleClickEvent(SlotClick event) { doubleClickEvent = event; return this; }
    @Override public int getSelected() { return selected; }
    public void setSelection(int selected) { this.selected = selected; }
    public IPlayerSlots withAmount() { withAmount = true; return this; }
    /** Drawing hints (items at their own size, no shading); the recording renderer keeps neither. */
    public IPlayerSlots exactView() { return this; }
    public IPlayerSlots fullBright() { return this; }

    private int cellAt(double cx, double cy) {
        int column = (int) Math.floor((cx - x) / (w / 9));
        int row = (int) Math.floor((cy - y) / (h / 4));
        if (column < 0 || column >= 9 || row < 0 || row >= 4) return -1;
        return row == 3 ? column : 9 + row * 9 + column;
    }

    /** The stack and index under the cursor when it can be selected, else EMPTY and -1. */
    protected Pair<ItemStack, Integer> getSelectedPair(Player player, double cx, double cy) {
        int slot = cellAt(cx, cy);
        ItemStack stack = slot < 0 ? ItemStack.EMPTY : player.getInventory().getItem(slot);
        return !stack.isEmpty() && filter.test(stack, slot) ? Pair.of(stack, slot) : Pair.of(ItemStack.EMPTY, -1);
    }

    /** Whatever the slot under the cursor holds, for the tooltip. */
    protected ItemStack getSelectedStack(Player player, double cx, double cy) {
        int slot = cellAt(cx, cy);
        return slot < 0 ? ItemStack.EMPTY : player.getInventory().getItem(slot);
    }

    @Override
    public int indexAt(Player player, double cx, double cy) {
        return getSelectedPair(player, cx, cy).getRight();
    }

    @Override
    public void render(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        for (int slot = 0; slot < 36; slot++) {
            int row = slot < 9 ? 3 : slot / 9 - 1;
            double cx = x + slot % 9 * w / 9;
            double cy = y + row * h / 4;
            ItemStack stack = player.getInventory().getItem(slot);
            HoloGuiRenderTools.renderControl(poses, buffer, cx, cy, w / 9, h / 4, slot == selected);
            if (stack.isEmpty()) continue;
            HoloGuiRenderTools.renderItem(poses, buffer, stack, cx, cy, filter.test(stack, slot));
            if (withAmount && stack.getCount() > 1) HoloGuiRenderTools.renderText(poses, buffer, cx + .4, cy + .5, String.valueOf(stack.getCount()), 0xffffff, .3f);
        }
    }

    @Override
    public void renderTooltip(PoseStack poses, RenderBufferSource buffer, Player player, IHoloGuiEntity gui, double cursorX, double cursorY) {
        ItemStack stack = getSelectedStack(player, cursorX, cursorY);
        if (!stack.isEmpty()) HoloGuiRenderTools.renderToolTip(poses, buffer, stack, (int) (cursorX * 30), (int) (cursorY * 30), (s, lines) -> {});
    }

    @Override
    public void hit(Player player, IHoloGuiEntity gui, double cx, double cy) {
        setSelection(getSelectedPair(player, cx, cy).getRight());
    }

    @Override
    public void hitClient(Player player, IHoloGuiEntity gui, double cx, double cy) {
        setSelection(getSelectedPair(player, cx, cy).getRight());
    }

    @Override
    public void doubleClick(Player player, IHoloGuiEntity gui, double cx, double cy) {
        Pair<ItemStack, Integer> pair = getSelectedPair(player, cx, cy);
        if (pair.getRight() >= 0 && doubleClickEvent != null) doubleClickEvent.click(this, player, gui, cx, cy, pair.getLeft(), pair.getRight());
    }
}
