// Stand-in for the holographic GUI library's GUI entity: an upright 8x8-unit panel (one block at scale 1) facing
// the player who opened it. It shows a block's GUI (IGuiTile.createGui with its tag) or a registered GUI, routes
// a player's clicks to the component under the cursor where their look meets the panel, and closes on its timeout,
// when the block goes, or (close strategy 1) when no player is within 10 blocks. A player's attack on it is a click
// (on the server), a use closes it. The client's copy (made from its spawn data) keeps its cursor where the local
// player looks; the library's renderer (HoloGuiEntityRender) draws it.
package mcjty.hologui.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.HoloGui;
import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiTile;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.gui.components.AbstractHoloComponent;
import mcjty.hologui.gui.components.HoloPanel;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HoloGuiEntity extends Entity implements IHoloGuiEntity, net.neoforged.neoforge.entity.IEntityWithComplexSpawn {
    public static final int CLOSE_WHEN_LEFT = 1;
    private static final int DOUBLE_CLICK_TICKS = 10;
    private BlockPos guiTile;
    private String guiId = "";
    private String tag = "default";
    private IGuiComponent<?> gui;
    private float scale = 1;
    private int closeStrategy = CLOSE_WHEN_LEFT;
    private int timeout = -1;
    private double cursorX = -1;
    private double cursorY = -1;
    private IGuiComponent<?> lastClicked;
    private long lastClickTime;

    public HoloGuiEntity(EntityType<? extends HoloGuiEntity> type, Level level) {
        super(type, level);
    }

    @Override public Entity getEntity() { return this; }
    @Override public String getGuiId() { return guiId; }
    public void setGuiId(String guiId) { this.guiId = guiId; }
    public BlockPos getGuiTile() { return guiTile; }
    public void setGuiTile(BlockPos pos) { guiTile = pos; }
    public String getTag() { return tag; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public void setCloseStrategy(int strategy) { closeStrategy = strategy; }
    @Override public void setTimeout(int ticks) { timeout = ticks; }
    public double getCursorX() { return cursorX; }
    public double getCursorY() { return cursorY; }
    public void close() { discard(); }

    @Override
    public void switchTag(String tag) {
        this.tag = tag;
        gui = null;
    }

    @Override
    public void switchGui(String guiId) {
        this.guiId = guiId;
        guiTile = null;
        gui = null;
    }

    /** The component tree, built on first use: from the block's IGuiTile, or from the GUI registered under the id. */
    public IGuiComponent<?> getGui(Player player) {
        if (gui == null) {
            if (guiTile != null) {
                gui = level().getBlockEntity(guiTile) instanceof IGuiTile tile ? tile.createGui(tag, HoloGui.getHandler().getComponentRegistry()) : null;
            } else if (!guiId.isEmpty()) {
                gui = HoloGui.createGui(guiId, player);
            }
        }
        return gui;
    }

    @Override
    public Optional<IGuiComponent<?>> findComponent(String name) {
        List<IGuiComponent<?>> found = new ArrayList<>();
        if (gui != null) walk(gui, false, c -> { if (name.equals(c.getName())) found.add(c); });
        return found.stream().findFirst();
    }

    /** The components shown, in drawing order. */
    public List<IGuiComponent<?>> components(Player player) {
        List<IGuiComponent<?>> shown = new ArrayList<>();
        IGuiComponent<?> root = getGui(player);
        if (root != null) walk(root, true, shown::add);
        return shown;
    }

    private static void walk(IGuiComponent<?> component, boolean visibleOnly, Consumer<IGuiComponent<?>> visitor) {
        if (component instanceof HoloPanel panel) {
            if (visibleOnly && !panel.isVisible()) return;
            visitor.accept(panel);
            panel.getChildren().forEach(child -> walk(child, visibleOnly, visitor));
        } else {
            visitor.accept(component);
        }
    }

    @Override
    public void writeSpawnData(net.minecraft.network.RegistryFriendlyByteBuf buffer) {
        buffer.writeBoolean(guiTile != null);
        if (guiTile != null) buffer.writeBlockPos(guiTile);
        buffer.writeUtf(guiId).writeUtf(tag).writeFloat(scale);
    }

    @Override
    public void readSpawnData(net.minecraft.network.RegistryFriendlyByteBuf buffer) {
        guiTile = buffer.readBoolean() ? buffer.readBlockPos() : null;
        guiId = buffer.readUtf();
        tag = buffer.readUtf();
        scale = buffer.readFloat();
    }

    /** The panel's square with a margin (components may reach past it), a little thick. */
    @Override
    public net.minecraft.world.phys.AABB getBoundingBox() {
        return new net.minecraft.world.phys.AABB(pointAt(-1, -1), pointAt(9, 9)).inflate(0.02);
    }

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        if (!level().isClientSide() && attacker instanceof Player player) click(player);
        return true;
    }

    @Override
    public net.minecraft.world.InteractionResult interact(Player player, net.minecraft.world.InteractionHand hand, Vec3 location) {
        if (!level().isClientSide()) close();
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    double unit() { return scale / 8.0; }
    private Vec3 facing() { return Vec3.directionFromRotation(0, getYRot()); }
    Vec3 right() { Vec3 f = facing(); return new Vec3(-f.z, 0, f.x); }

    /** The world point of panel position u, v (u to the right, v down, 4,4 the centre). */
    public Vec3 pointAt(double u, double v) {
        return position().add(right().scale((u - 4) * unit())).add(0, (4 - v) * unit(), 0);
    }

    /** Moves the cursor to where the player's look meets the panel; -1, -1 when it does not. */
    public void updateCursor(Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = Vec3.directionFromRotation(player.getXRot(), player.getYRot());
        double along = look.dot(facing());
        double t = along > 1e-6 ? position().subtract(eye).dot(facing()) / along : -1;
        if (t < 0) {
            cursorX = cursorY = -1;
            return;
        }
        Vec3 hit = eye.add(look.scale(t)).subtract(position());
        cursorX = 4 + hit.dot(right()) / unit();
        cursorY = 4 - hit.y / unit();
    }

    /** Turns the player to look at panel position u, v. */
    public void aim(Player player, double u, double v) {
        Vec3 d = pointAt(u, v).subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90);
        player.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /**
     * A click of the player on what they look at. Clicks reach the server only, so the client half of the click
     * (hitClient) runs here too, before the server half (hit). A second click on the same component within
     * DOUBLE_CLICK_TICKS is a double-click. A block GUI's tile is synced afterwards.
     */
    public void click(Player player) {
        updateCursor(player);
        IGuiComponent<?> root = getGui(player);
        IGuiComponent<?> target = root == null ? null : root.findHoveringWidget(cursorX, cursorY);
        if (target == null) return;
        long now = level().getGameTime();
        boolean twice = target == lastClicked && now - lastClickTime <= DOUBLE_CLICK_TICKS;
        lastClicked = twice ? null : target;
        lastClickTime = now;
        target.hitClient(player, this, cursorX, cursorY);
        target.hit(player, this, cursorX, cursorY);
        if (twice) target.doubleClick(player, this, cursorX, cursorY);
        if (guiTile != null && level().getBlockEntity(guiTile) instanceof IGuiTile tile) tile.syncToClient();
    }

    /** The panel position of a component's centre, or of the centre of its cell for slot index (index >= 0). */
    public double[] spot(Player player, AbstractHoloComponent<?> c, int index) {
        if (index < 0) return new double[] { c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2 };
        double su = 0, sv = 0;
        int n = 0;
        for (double v = c.getY() + .025; v < c.getY() + c.getHeight(); v += .05) {
            for (double u = c.getX() + .025; u < c.getX() + c.getWidth(); u += .05) {
                if (c.indexAt(player, u, v) == index) { su += u; sv += v; n++; }
            }
        }
        if (n == 0) throw new IllegalArgumentException("slot " + index + " of " + c.getName() + " cannot be selected");
        return new double[] { su / n, sv / n };
    }

    /** One line per shown component: its name, kind and what it draws (texts and items); then the hovered tooltip. */
    public List<String> describe(Player player) {
        updateCursor(player);
        List<String> lines = new ArrayList<>();
        IGuiComponent<?> hovered = getGui(player) == null ? null : getGui(player).findHoveringWidget(cursorX, cursorY);
        for (IGuiComponent<?> c : components(player)) {
            RenderBufferSource.Recorder drawn = new RenderBufferSource.Recorder();
            c.render(new PoseStack(), drawn, player, this, cursorX, cursorY);
            lines.add("  " + (c.getName() == null ? "-" : c.getName()) + " " + c.getClass().getSimpleName() + drawn(drawn));
            if (c == hovered) {
                RenderBufferSource.Recorder tip = new RenderBufferSource.Recorder();
                c.renderTooltip(new PoseStack(), tip, player, this, cursorX, cursorY);
                if (!tip.submitted().isEmpty()) lines.add("  tooltip" + drawn(tip));
            }
        }
        return lines;
    }

    private static String drawn(RenderBufferSource.Recorder buffer) {
        return buffer.submitted().stream().filter(s -> !s.text().isEmpty() && !s.kind().equals("control") && !s.kind().equals("line"))
                .map(s -> s.kind().equals("item") ? " [" + s.text() + "]" : " \"" + s.text() + "\"").collect(Collectors.joining());
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            Player local = net.minecraft.client.Minecraft.getInstance().player;
            if (local != null) updateCursor(local);
            return;
        }
        if (timeout > 0 && --timeout == 0
                || guiTile != null && level().getBlockEntity(guiTile) == null
                || closeStrategy == CLOSE_WHEN_LEFT && level().players().stream().noneMatch(p -> p.position().distanceToSqr(position()) <= 100)) {
            close();
        }
    }
}
