// Stand-in for the holographic GUI library itself: its GUI entity type and the handler it hands to mods
// (getHandler), which opens GUIs in front of players.
package mcjty.hologui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import mcjty.hologui.api.IGuiComponent;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.IGuiRegistry;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.api.IHoloGuiHandler;
import mcjty.hologui.gui.HoloGuiEntity;
import mcjty.hologui.gui.components.HoloComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class HoloGui implements IHoloGuiHandler {
    public static final EntityType<HoloGuiEntity> GUI_ENTITY = EntityType.Builder.<HoloGuiEntity>of(HoloGuiEntity::new, net.minecraft.world.entity.MobCategory.MISC).sized(0, 0).build(null);
    private static final HoloGui INSTANCE = new HoloGui();

    static {
        // The library's renderer of its entity, with the client's renderers.
        net.minecraft.client.renderer.entity.EntityRenderers.register(GUI_ENTITY, mcjty.hologui.gui.HoloGuiEntityRender::new);
    }
    private final Map<String, Function<Player, IGuiComponent<?>>> guis = new HashMap<>();
    private final IGuiComponentRegistry components = new HoloComponents();

    public static IHoloGuiHandler getHandler() { return INSTANCE; }

    /** The registered GUI with this id built for the player, or null when there is none. */
    public static IGuiComponent<?> createGui(String guiId, Player player) {
        Function<Player, IGuiComponent<?>> factory = INSTANCE.guis.get(guiId);
        return factory == null ? null : factory.apply(player);
    }

    @Override
    public IHoloGuiEntity openHoloGui(Level level, BlockPos pos, Player player) {
        return openHoloGuiEntity(level, pos, player, "default", 1.0);
    }

    @Override
    public IHoloGuiEntity openHoloGui(Player player, String guiId, double distance) {
        HoloGuiEntity gui = spawn(player.level(), player, distance);
        if (gui != null) gui.switchGui(guiId);
        return gui;
    }

    @Override
    public IHoloGuiEntity openHoloGuiEntity(Level level, BlockPos pos, Player player, String tag, double distance) {
        HoloGuiEntity gui = spawn(level, player, distance);
        if (gui != null) {
            gui.setGuiTile(pos);
            gui.switchTag(tag);
        }
        return gui;
    }

    /** A GUI entity at eye height, distance blocks ahead of the player, facing them; none on the client. */
    private static HoloGuiEntity spawn(Level level, Player player, double distance) {
        if (level.isClientSide()) return null;
        HoloGuiEntity gui = new HoloGuiEntity(GUI_ENTITY, level);
        Vec3 ahead = Vec3.directionFromRotation(0, player.getYRot()).scale(distance);
        gui.setPos(player.getEyePosition().add(ahead));
        gui.setYRot(player.getYRot());
        level.addFreshEntity(gui);
        return gui;
    }

    @Override public IGuiRegistry getGuiRegistry() { return guis::put; }
    @Override public IGuiComponentRegistry getComponentRegistry() { return components; }

    @Override
    public IGuiComponent<?> createNoAccessPanel() {
        return components.panel(0, 0, 8, 8).add(components.text(0.5, 3.5, 7, 1).text("Access denied").scale(.6f).color(0xff4040));
    }
}
