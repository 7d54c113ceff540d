/*
 * Client-side controller for the storage cube's hologram panel. It keeps one State per hologram,
 * which mirrors the cube's slots followed by the 36 player slots and is filled by
 * PacketStorageCubeData through receive. render calls view(), which creates a State and sends
 * SUBSCRIBE the first time a hologram is drawn within range; tick re-sends SUBSCRIBE every 20
 * ticks and drops any State that fails its checks, sending CLOSE. The static state field is the
 * one view being clicked, shared by the key handler, tick, render and tooltip, which turn presses,
 * holds and releases into sort, scroll, transfer and quick-move packets. While a request is
 * pending, further sorts and transfers are ignored until a reply arrives or the 60-tick timeout
 * drops the view.
 */
package mcjty.ariente.blocks.storagecube.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mcjty.ariente.blocks.storagecube.PacketStorageCubeAction;
import mcjty.ariente.blocks.storagecube.PacketStorageCubeData;
import mcjty.ariente.blocks.storagecube.StorageCubePanel;
import mcjty.ariente.blocks.storagecube.StorageCubeTile;
import mcjty.ariente.gui.InventoryLayout;
import mcjty.ariente.gui.client.InventoryRenderer;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.hologui.gui.HoloGuiRenderTools;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "ariente", value = Dist.CLIENT)
public class StorageCubeClient
{
    /**
     * Positions in the hologram's cursor units, the values getCursorX/Y return; sortAt and
     * sortButton both use these constants, so the hit areas and the drawn buttons stay aligned.
     */
    private static final double STORAGE_Y = 0.7;
    private static final double SORT_Y = -0.2;
    private static final double SORT_HEIGHT = 0.55;
    private static final double SORT_NAME_X = 2.6;
    private static final double SORT_NAME_WIDTH = 1.0;
    private static final double SORT_COUNT_X = 3.72;
    private static final double SORT_COUNT_WIDTH = 1.25;
    /**
     * Keyed by hologram entity id, one State per hologram; entries are added by view() and removed
     * only in tick.
     */
    private static final Map<Integer, State> VIEWS = new HashMap<>();
    /**
     * The view the player is currently clicking in, or null; it is always also held in VIEWS.
     */
    private static State state;

    /**
     * True only when the crosshair hit result is exactly this hologram entity.
     */
    private static boolean pointsAt(HoloGuiEntity holo)
    {
        Minecraft mc = Minecraft.getInstance();
        return mc.hitResult instanceof EntityHitResult hit && hit.getEntity() == holo;
    }
    /**
     * Returns null when the player, level, tile or hologram fail the checks, and never creates a
     * State in that case. A State stored under the same id but for another tile or hologram object
     * is stale: it is unsubscribed first, so the server gets CLOSE for it before SUBSCRIBE for the
     * replacement.
     */
    private static State view(StorageCubeTile tile, HoloGuiEntity holo)
    {
        Minecraft mc = Minecraft.getInstance();
        // 64.0 is a squared distance, so both the hologram and the cube's centre must be within 8
        // blocks.
        if (mc.player == null || !mc.player.isAlive() || mc.player.isSpectator() || mc.level != tile.getLevel()
                || !holo.isAlive() || tile.isRemoved() || tile.isLocked() || mc.player.distanceToSqr(holo) > 64.0
                || mc.player.distanceToSqr(Vec3.atCenterOf(tile.getBlockPos())) > 64.0) {
            return null;
        }
        State view = VIEWS.get(holo.getId());
        if (view == null || view.tile != tile || view.holo != holo) {
            if (view != null) {
                unsubscribe(view);
            }
            view = new State(tile, holo);
            VIEWS.put(holo.getId(), view);
            send(new PacketStorageCubeAction(tile.getBlockPos(), holo.getId(), PacketStorageCubeAction.Action.SUBSCRIBE));
        }
        return view;
    }
    /**
     * Clears the interaction flags before dropping state, so a State that stays in VIEWS does not
     * keep an old selection or held press when it is made active again.
     */
    private static void deactivate()
    {
        if (state != null) {
            state.selected = -1;
            state.pressed = false;
            state.fastScrollDirection = 0;
        }
        state = null;
    }

    /**
     * Does not remove the view from VIEWS; view() overwrites it with put and tick removes it
     * through its iterator. CLOSE is skipped when there is no connection or the player has left
     * the tile's level.
     */
    private static void unsubscribe(State view)
    {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null && mc.level == view.tile.getLevel()) {
            send(new PacketStorageCubeAction(view.tile.getBlockPos(), view.holo.getId(),
                    PacketStorageCubeAction.Action.CLOSE));
        }
        if (state == view) {
            deactivate();
        }
    }
    private static void send(PacketStorageCubeAction packet)
    {
        ClientPacketDistributor.sendToServer(packet);
    }

    /**
     * A packet is applied only to a tracked view that matches its entity id, position, slot count
     * and the current level; the slot count is fixed when the State is built, so data for a
     * different inventory size is dropped. Only the listed slots change, and indices outside the
     * array are skipped.
     */
    public static void receive(PacketStorageCubeData packet)
    {
        State view = VIEWS.get(packet.entityId());
        if (view == null || !view.tile.getBlockPos().equals(packet.pos()) ||
                view.size != packet.size() || view.tile.getLevel() != Minecraft.getInstance().level) {
            return;
        }
        for (PacketStorageCubeData.Entry entry : packet.changes()) {
            if (entry.slot() >= 0 && entry.slot() < view.stacks.length) {
                view.stacks[entry.slot()] = entry.stack();
            }
        }
        view.loaded = true;
        view.revision = packet.revision();
        // A reply ends the pending request and clears any selection. Any other update clears the
        // selection only when the selected slot no longer matches the copy taken at pickup;
        // ItemStack.matches compares the item, the count and the components.
        if (packet.reply()) {
            view.pending = false;
            view.selected = -1;
        } else if (view.selected >= 0 && !ItemStack.matches(view.selection, view.stacks[view.selected])) {
            view.selected = -1;
        }
    }

    /**
     * Handles attack and use presses while no screen is open. A press counts as targeted only when
     * the hit entity is a HoloGuiEntity bound to a StorageCubeTile. Use presses, the help
     * hologram, or hovering any widget other than the panel deactivate the view and leave the
     * event to vanilla. An attack is cancelled and then checked against the sort buttons, then the
     * scroll zones, then the slots.
     */
    @SubscribeEvent
    public static void input(InputEvent.InteractionKeyMappingTriggered event)
    {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.screen() != null || !event.isAttack() && !event.isUseItem()) {
            return;
        }
        boolean targeted = mc.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof HoloGuiEntity holo
                && holo.getGuiTile() != null
                && mc.level.getBlockEntity(holo.getGuiTile()) instanceof StorageCubeTile;
        // An untargeted press matters only while a selection or press is active: clicking away
        // from the panel while carrying a stack then clears the selection instead of hitting a
        // block.
        if (!targeted && (state == null || state.selected < 0 && !state.pressed)) {
            return;
        }
        if (targeted) {
            HoloGuiEntity holo = (HoloGuiEntity) ((EntityHitResult) mc.hitResult).getEntity();
            IGuiComponent<?> gui = holo.getGui(mc.player);
            IGuiComponent<?> hovered = gui == null ? null : gui.findHoveringWidget(holo.getCursorX(), holo.getCursorY());
            if (event.isUseItem() || "help".equals(holo.getTag()) ||
                    (hovered != null && !(hovered instanceof StorageCubePanel))) {
                deactivate();
                return;
            }
            State view = view((StorageCubeTile) mc.level.getBlockEntity(holo.getGuiTile()), holo);
            if (view != state) {
                deactivate();
                state = view;
            }
        }
        if (!event.isAttack()) {
            return;
        }
        // Stops the vanilla attack and the arm swing for any click the panel handles.
        event.setCanceled(true);
        event.setSwingHand(false);
        // Nothing can be done before the first data arrives or while the server has not answered.
        if (state == null || state.pending || !state.loaded) {
            return;
        }
        // pressed stays true until tick sees the key released, so repeated triggers from a held
        // key do nothing.
        if (state.pressed) {
            return;
        }
        state.pressed = true;
        // Reset so that a release can only transfer when this press started on the selected slot.
        state.pressOrigin = -1;
        double x = state.holo.getCursorX();
        double y = state.holo.getCursorY();
        PacketStorageCubeAction.Action sort = targeted ? sortAt(x, y) : null;
        if (sort != null) {
            state.selected = -1;
            // Scrolls back to the first column so the sorted result is shown from its start.
            state.column = 0;
            send(new PacketStorageCubeAction(state.tile.getBlockPos(), state.holo.getId(), sort, -1, -1, 0, state.revision));
            state.pending = true;
            state.pendingTicks = 0;
            return;
        }
        // Clicking a scroll zone jumps 3 columns and arms fast scrolling, which tick keeps going
        // while the key stays held.
        int direction = targeted ? scrollDirection(x, y) : 0;
        if (direction != 0) {
            state.selected = -1;
            state.fastScrollDirection = direction;
            scroll(direction, 3);
            return;
        }
        // Shift-click quick-moves up to 64 from the slot with target -1. With a selection,
        // clicking the same slot cancels it and any other slot receives the selected amount.
        // Otherwise a non-empty slot is picked up as a copy with its full count.
        int slot = targeted ? slotAt(state, x, y) : -1;
        state.pressOrigin = slot;
        if (slot < 0) {
            state.selected = -1;
        } else if (mc.player.isShiftKeyDown()) {
            transfer(slot, -1, 64, true);
        } else if (state.selected >= 0) {
            if (slot == state.selected) {
                state.selected = -1;
            } else {
                transfer(state.selected, slot, state.amount, false);
            }
        } else if (!state.stacks[slot].isEmpty()) {
            state.selected = slot;
            state.selection = state.stacks[slot].copy();
            state.amount = state.selection.getCount();
        }
    }
    /**
     * Does nothing while a request is pending or when the source is empty; otherwise it sends the
     * current revision and restarts the pendingTicks counter that tick uses as a timeout.
     */
    private static void transfer(int source, int target, int amount,
                                 boolean quick)
    {
        if (state.pending || state.stacks[source].isEmpty()) {
            return;
        }
        send(new PacketStorageCubeAction(state.tile.getBlockPos(), state.holo.getId(),
                quick ? PacketStorageCubeAction.Action.QUICK_MOVE : PacketStorageCubeAction.Action.TRANSFER,
                source, target, amount, state.revision));
        state.pending = true;
        state.pendingTicks = 0;
    }
    /**
     * Ranges are half-open: with y = 0.0 (inside -0.2 to 0.35), x = 3.0 falls in 2.6 to 3.6 and
     * gives SORT_NAME, while x = 3.65 lies in the gap before 3.72 and gives null.
     */
    private static PacketStorageCubeAction.Action sortAt(double x, double y)
    {
        if (y < SORT_Y || y >= SORT_Y + SORT_HEIGHT) {
            return null;
        }
        if (x >= SORT_NAME_X && x < SORT_NAME_X + SORT_NAME_WIDTH) {
            return PacketStorageCubeAction.Action.SORT_NAME;
        }
        if (x >= SORT_COUNT_X && x < SORT_COUNT_X + SORT_COUNT_WIDTH) {
            return PacketStorageCubeAction.Action.SORT_COUNT;
        }
        return null;
    }

    // Hover zones left and right of the storage grid
    private static int scrollDirection(double x, double y)
    {
        // Both zones cover only the height of the three storage rows; the left zone runs from -0.2
        // to the grid's left edge and the right zone from the grid's right edge to 8.2 inclusive.
        if (y >= STORAGE_Y && y < STORAGE_Y + 3 * InventoryLayout.CELL) {
            if (x >= -0.2 && x < InventoryLayout.GRID_X) {
                return -1;
            }
            if (x >= InventoryLayout.GRID_X + InventoryLayout.WIDTH && x <= 8.2) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Clamps to 0..maxColumn: with 40 slots (maxColumn 5), column 4 plus a 3-column jump stops at
     * 5. Resetting scrollTicks makes hover scrolling wait a full interval after each step.
     */
    private static void scroll(int direction, int columns)
    {
        state.column = Math.max(0, Math.min(state.maxColumn(), state.column + direction * columns));
        state.scrollTicks = 0;
    }
    /**
     * While the panel holds a press, client-side left clicks on blocks are cancelled so holding
     * attack to drag or fast-scroll does not start mining.
     */
    @SubscribeEvent
    public static void blockAttack(PlayerInteractEvent.LeftClickBlock event)
    {
        if (event.getLevel().isClientSide() && state != null && state.pressed) {
            event.setCanceled(true);
        }
    }

    /**
     * Validates every tracked view each tick with the same checks as view(), plus the help tag and
     * an empty gui id on the hologram, then handles hover scrolling and drag release for the
     * active view.
     */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event)
    {
        Minecraft mc = Minecraft.getInstance();
        Iterator<State> iterator = VIEWS.values().iterator();
        while (iterator.hasNext()) {
            State view = iterator.next();
            // Because of short-circuiting, pendingTicks is counted only while a request is pending
            // and all earlier checks pass; the 61st such tick without a reply drops the view.
            boolean valid = mc.player != null && mc.level == view.tile.getLevel() &&
                    view.holo.isAlive() && !view.tile.isRemoved() && !view.tile.isLocked() &&
                    !(mc.player.distanceToSqr(view.holo) > 64.0) &&
                    !(mc.player.distanceToSqr(Vec3.atCenterOf(view.tile.getBlockPos())) > 64.0) &&
                    mc.player.isAlive() && !mc.player.isSpectator() &&
                    !"help".equals(view.holo.getTag()) &&
                    view.holo.getGuiId().isEmpty() &&
                    (!view.pending || ++view.pendingTicks <= 60);
            if (!valid) {
                unsubscribe(view);
                // Removal goes through the iterator because unsubscribe leaves VIEWS untouched;
                // removing from the map inside this loop would throw
                // ConcurrentModificationException.
                iterator.remove();
            } else if (++view.ticks % 20 == 0) {
                send(new PacketStorageCubeAction(view.tile.getBlockPos(), view.holo.getId(),
                        PacketStorageCubeAction.Action.SUBSCRIBE));
            }
        }
        if (state == null) {
            return;
        }
        // An open screen cancels the selection, press and fast scroll but keeps state active.
        if (mc.gui.screen() != null) {
            state.selected = -1;
            state.pressed = false;
            state.fastScrollDirection = 0;
            return;
        }
        boolean targeted = pointsAt(state.holo);
        double x = state.holo.getCursorX();
        double y = state.holo.getCursorY();
        int direction = targeted ? scrollDirection(x, y) : 0;
        // Moving into another zone, or out of one, restarts the hover counter.
        if (direction != state.scrollDirection) {
            state.scrollDirection = direction;
            state.scrollTicks = 0;
        }
        // Fast scrolling lasts only while the zone it started in is still hovered and the attack
        // key stays held since that press.
        if (state.fastScrollDirection != direction || !state.pressed || !mc.options.keyAttack.isDown()) {
            state.fastScrollDirection = 0;
        }
        // A hovered zone steps one column every 8 ticks, or every 2 while fast scrolling.
        if (direction != 0 && ++state.scrollTicks >= (state.fastScrollDirection != 0 ? 2 : 8)) {
            scroll(direction, 1);
        }
        // On release, a press that started on the selected slot and ended on another slot
        // completes a drag. Releasing off the hologram clears the selection; releasing on the same
        // slot keeps it for a second click.
        if (state.pressed && !mc.options.keyAttack.isDown()) {
            state.pressed = false;
            int target = targeted ? slotAt(state, x, y) : -1;
            if (state.selected >= 0 && state.pressOrigin == state.selected && target >= 0 && target != state.selected) {
                transfer(state.selected, target, state.amount, false);
            } else if (!targeted) {
                state.selected = -1;
            }
        }
    }
    /**
     * Storage slots are laid out column by column with the scroll offset: grid column 2, row 1 at
     * view.column 4 gives (2 + 4) * 3 + 1 = 19. Positions past the cube's size return -1, and rows
     * outside the storage band fall back to player slots, offset by size.
     */
    private static int slotAt(State view,
                              double x, double y)
    {
        int column = (int) Math.floor((x - InventoryLayout.GRID_X) / InventoryLayout.CELL);
        if (column < 0 || column >= 9) {
            return -1;
        }
        int row = (int) Math.floor((y - STORAGE_Y) / InventoryLayout.CELL);
        if (row >= 0 && row < 3) {
            int slot = (column + view.column) * 3 + row;
            return slot < view.size ? slot : -1;
        }
        int playerSlot = InventoryLayout.playerSlotAt(x, y);
        return playerSlot < 0 ? -1 : view.size + playerSlot;
    }
    /**
     * Draws the panel at cursor position x, y. The call to view() can create and subscribe a
     * State, so drawing a hologram in range starts the data stream. The stack count comes from the
     * client tile, not from the mirror.
     */
    public static void render(StorageCubeTile tile,
                              PoseStack poses,
                              RenderBufferSource buffer,
                              IHoloGuiEntity entity,
                              double x,
                              double y)
    {
        if (!(entity instanceof HoloGuiEntity holo)) {
            return;
        }
        State view = view(tile, holo);
        text(poses, buffer, 0.4, -0.3, "Storage", 0.46f, 0xffb8f4ff);
        sortButton(poses, buffer, SORT_NAME_X, SORT_NAME_WIDTH, "A-Z",
                sortAt(x, y) == PacketStorageCubeAction.Action.SORT_NAME, view);
        sortButton(poses, buffer, SORT_COUNT_X, SORT_COUNT_WIDTH, "Count",
                sortAt(x, y) == PacketStorageCubeAction.Action.SORT_COUNT, view);
        text(poses, buffer, 5.15, -0.2, tile.getItems().size() + " stacks", 0.3f, 0xff9acde0);
        if (view == null || !view.loaded) {
            text(poses, buffer, 1, 2, "Loading inventory - stay near the cube", 0.35f, 0xffdddddd);
            return;
        }
        int hover = slotAt(view, x, y);
        for (int c = 0; c < 9; c++) {
            for (int row = 0; row < 3; row++) {
                // Same mapping as slotAt, so hover == slot highlights the cell under the cursor.
                int slot = (c + view.column) * 3 + row;
                if (slot < view.size) {
                    cell(poses, buffer, view, slot, InventoryLayout.GRID_X + c * InventoryLayout.CELL,
                            STORAGE_Y + row * InventoryLayout.CELL, hover == slot);
                }
            }
            // Player inventory: three backpack rows, then the hotbar
            for (int row = 0; row < 4; row++) {
                // The hotbar (row 3) maps to mirror slots size+0..8 and the backpack rows to
                // size+9..35; for example, row 1, column 4 gives size + 22.
                int slot = view.size + (row == 3 ? c : 9 + row * 9 + c);
                cell(poses, buffer, view, slot,
                        InventoryLayout.GRID_X + c * InventoryLayout.CELL,
                        row == 3 ? InventoryLayout.HOTBAR_Y : InventoryLayout.PLAYER_Y + row * InventoryLayout.CELL,
                        hover == slot);
            }
        }
        // The scroll zone fills brighten while their zone is hovered.
        HoloGuiRenderTools.renderFill(poses, buffer, -0.15, STORAGE_Y,
                0.48, 3 * InventoryLayout.CELL,
                view.scrollDirection == -1 ? 0x996acfff : 0x44477caa);
        HoloGuiRenderTools.renderFill(poses, buffer, 7.67, STORAGE_Y,
                0.48, 3 * InventoryLayout.CELL,
                view.scrollDirection == 1 ? 0x996acfff : 0x44477caa);
        poses.pushPose();
        // The small z offset puts the arrows in front of the zone fills.
        poses.translate(0, 0, 0.003);
        // An arrow dims once there is nowhere further to scroll that way, and takes a brighter
        // tint while fast scrolling in its direction.
        int leftColor = view.column > 0 ? (view.fastScrollDirection == -1 ? 0x8fffe1 : 0xb8e9ff) : 0x486078;
        int rightColor = view.column < view.maxColumn() ? (view.fastScrollDirection == 1 ? 0x8fffe1 : 0xb8e9ff) : 0x486078;
        HoloGuiRenderTools.renderLine(poses, buffer, 0.18, 1.55,
                0.0, 1.85, 0.04, leftColor);
        HoloGuiRenderTools.renderLine(poses, buffer, 0.0, 1.85,
                0.18, 2.15, 0.04, leftColor);
        HoloGuiRenderTools.renderLine(poses, buffer, 7.82, 1.55,
                8.0, 1.85, 0.04, rightColor);
        HoloGuiRenderTools.renderLine(poses, buffer, 8.0, 1.85,
                7.82, 2.15, 0.04, rightColor);
        poses.popPose();
        // (size + 2) / 3 rounds the column count up: 40 slots show "Columns 1-9 / 14" at column 0.
        text(poses, buffer, 0.45, 3.25, "Columns " + (view.column + 1) + "-" +
                (view.column + 9) + " / " + ((view.size + 2) / 3),
                0.3f, 0xff9acde0);
        text(poses, buffer, 3.7, 3.25, "Hover: scroll  Click/hold: faster", 0.26f, 0xff9acde0);
        InventoryRenderer.header(poses, buffer, "Drag or sneak-click to move");
        // The carried stack follows the cursor, offset by 0.35, drawn in front of the grid and
        // showing the amount being moved.
        if (view.selected >= 0 && pointsAt(holo)) {
            poses.pushPose();
            poses.translate(0, 0, 0.015);
            InventoryRenderer.item(poses, buffer, x - 0.35, y - 0.35, view.selection);
            InventoryRenderer.count(poses, buffer, x - 0.35, y - 0.35, view.amount);
            poses.popPose();
        }
    }
    /**
     * The selected slot's count drops by the carried amount, so a slot picked up whole shows 0
     * while its copy follows the cursor.
     */
    private static void cell(PoseStack poses,
                             RenderBufferSource buffer,
                             State view,
                             int slot,
                             double x,
                             double y,
                             boolean hover)
    {
        ItemStack stack = view.stacks[slot];
        int count = stack.getCount() - (view.selected == slot ? view.amount : 0);
        InventoryRenderer.cell(poses, buffer, x, y, stack, count, hover);
    }


    /**
     * Buttons are active only once data has loaded and no request is pending; a disabled button
     * never highlights and draws its label in the dim colour.
     */
    private static void sortButton(PoseStack poses,
                                   RenderBufferSource buffer,
                                   double x,
                                   double width,
                                   String label,
                                   boolean hover,
                                   State view)
    {
        boolean enabled = view != null && view.loaded && !view.pending;
        HoloGuiRenderTools.renderControl(poses, buffer, x, SORT_Y, width, SORT_HEIGHT,
                enabled && hover);
        HoloGuiRenderTools.renderControlText(poses, buffer, x + 0.08, SORT_Y,
                width - 0.16, SORT_HEIGHT, label, enabled ? (hover ? 0xe2fbff : 0x9edce9) : 0x486078, 0.32f);
    }

    /**
     * Reorders the arguments into renderText's order, colour before scale.
     */
    private static void text(PoseStack poses,
                             RenderBufferSource buffer,
                             double x,
                             double y,
                             String text,
                             float scale,
                             int color)
    {
        HoloGuiRenderTools.renderText(poses, buffer, x, y, text, color, scale);
    }

    /**
     * Shows nothing without a matching view or while a stack is carried. Over a sort button it
     * shows a description box; otherwise it shows the hovered slot's item tooltip. The scale and
     * the two 180-degree turns move into tooltip pixel space, where the cursor maps as x * 30 -
     * 120, y * 30 - 95: x = 4, y = 2 gives (0, -35).
     */
    public static void tooltip(StorageCubeTile tile,
                               IHoloGuiEntity holo,
                               PoseStack poses,
                               RenderBufferSource buffer,
                               double x,
                               double y)
    {
        State view = VIEWS.get(holo.getEntity().getId());
        if (view == null || view.tile != tile || view.selected >= 0) {
            return;
        }
        PacketStorageCubeAction.Action sort = sortAt(x, y);
        if (sort != null) {
            poses.pushPose();
            poses.translate(0, 0, 0.015);
            HoloGuiRenderTools.renderControl(poses, buffer, 2.5, 0.45,
                    4.4, 0.5, false);
            HoloGuiRenderTools.renderControlText(poses, buffer, 2.6, 0.45,
                    4.2, 0.5,
                    sort == PacketStorageCubeAction.Action.SORT_NAME ? "Sort storage: A-Z" : "Sort storage: largest stacks first",
                    0xb8f4ff, 0.28f);
            poses.popPose();
            return;
        }
        int slot = slotAt(view, x, y);
        if (slot < 0 || view.stacks[slot].isEmpty()) {
            return;
        }
        poses.pushPose();
        poses.scale(0.004f, 0.004f, 0.004f);
        poses.rotate(Axis.YP.rotationDegrees(180.0f));
        poses.rotate(Axis.ZP.rotationDegrees(180.0f));
        poses.translate(0.0f, 0.0f, -25.0f);
        HoloGuiRenderTools.renderToolTip(poses, buffer, view.stacks[slot],
                (int) (x * 30 - 120), (int) (y * 30 - 95), (stack, lines) -> {
                });
        poses.popPose();
    }
    /**
     * Client mirror and interaction state for one hologram showing one cube.
     */
    private static class State
    {
        private final StorageCubeTile tile;
        private final HoloGuiEntity holo;
        private final int size;
        private final ItemStack[] stacks;
        private boolean loaded;
        /**
         * Taken from the last data packet and sent back with every action.
         */
        private long revision;
        /**
         * Index of the leftmost visible storage column, 0..maxColumn().
         */
        private int column;
        /**
         * Counts valid ticks to time the SUBSCRIBE resend every 20 ticks.
         */
        private int ticks;
        private int scrollDirection;
        private int scrollTicks;
        private int fastScrollDirection;
        /**
         * Index into stacks, or -1 for none; selection is the copy taken at pickup and amount is
         * its count.
         */
        private int selected = -1;
        private ItemStack selection = ItemStack.EMPTY;
        private int amount;
        private boolean pressed;
        /**
         * Slot where the current press began, or -1 when it began off the grid or on a sort button
         * or scroll zone.
         */
        private int pressOrigin = -1;
        /**
         * Set when an action is sent and cleared only by a reply; pendingTicks drives the timeout
         * in tick.
         */
        private boolean pending;
        private int pendingTicks;

        private State(StorageCubeTile tile,
                      HoloGuiEntity holo)
        {
            this.tile = tile;
            this.holo = holo;
            // Fixed at creation; receive drops packets whose size differs.
            size = tile.getItems().size();
            // Cube slots followed by the 36 player inventory slots
            stacks = new ItemStack[size + 36];
            Arrays.fill(stacks, ItemStack.EMPTY);
        }

        /**
         * Columns beyond the nine shown: 27 slots give 9 columns and 0, 40 slots give 14 columns
         * and 5.
         */
        private int maxColumn()
        {
            return Math.max(0, (size + 2) / 3 - 9);
        }
    }

}
