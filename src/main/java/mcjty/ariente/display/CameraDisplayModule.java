/*
 * Shows views from up to four linked camera blocks on a display module. Per-stack settings are
 * read through `StorageDisplayModule.setting`, each with a default and a range. Links live in a
 * "Cameras" list with a "CameraIndex" selection, and an older single "Link" tag is still read when
 * that list is empty. `sample` resolves the selected camera and asks it for a capture at the
 * configured radius, or reports a status instead. `configure` switches between two overlapping
 * panels by whether the selected camera is live, and adds shared controls for size, camera choice,
 * radius, zoom and rotation speed.
 */
package mcjty.ariente.display;

import java.util.ArrayList;
import java.util.List;

import mcjty.ariente.blocks.utility.camera.CameraTile;
import mcjty.ariente.items.ItemData;
import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A remote camera inside the display module's local voxel space. */
public class CameraDisplayModule implements DisplayModuleType {

    public static final int VIEW_DISTANCE = 32;
    public static final int MAX_CAMERAS = 4;

    @Override
    public String title() {
        return "CAMERA MODULE";
    }

    @Override
    public int observationDistance() {
        return VIEW_DISTANCE;
    }

    public static int sizeIndex(ItemStack stack) {
        return StorageDisplayModule.setting(stack, "Size", 0, 0, 2);
    }

    public static int yaw(ItemStack stack) {
        return StorageDisplayModule.setting(stack, "Yaw", 45, 0, 360);
    }

    public static int tilt(ItemStack stack) {
        return StorageDisplayModule.setting(stack, "Tilt", 30, 0, 90);
    }

    public static boolean perspective(ItemStack stack) {
        return DisplayModuleItem.config(stack).getBooleanOr("Perspective", false);
    }

    public static int livePan(ItemStack stack) {
        return StorageDisplayModule.setting(stack, "LivePan", 0, -180, 180);
    }

    public static int liveTilt(ItemStack stack) {
        return StorageDisplayModule.setting(stack, "LiveTilt", 0, -90, 90);
    }

    /**
     * A "Live" flag in the snapshot decides at once. Otherwise the selected camera tile itself is
     * asked whether it is live.
     */
    private static boolean live(ModuleSettings settings) {
        if (settings.snapshot().getBooleanOr("Live", false)) {
            return true;
        }
        CompoundTag link = selectedCamera(settings.stack());
        Level level = settings.level();
        // On the client, the tile is read directly. This happens only when the link's dimension
        // string equals this level's dimension and the chunk at the packed position is loaded. The
        // server side goes through `ModuleLink.resolve` instead.
        if (level.isClientSide()) {
            BlockPos pos = BlockPos.of(link.getLongOr("Pos", 0L));
            return level.dimension().identifier().toString().equals(link.getStringOr("Dimension", ""))
                    && level.hasChunkAt(pos)
                    && level.getBlockEntity(pos) instanceof CameraTile camera
                    && camera.isLive();
        }
        return ModuleLink.resolve(level, link).tile() instanceof CameraTile camera && camera.isLive();
    }

    public static boolean autoRotate(ItemStack stack) {
        return rotationSpeed(stack) > 0;
    }

    /**
     * An explicit AutoRotate=false forces 0. Otherwise "RotationSpeed" is used, defaulting to 15
     * when AutoRotate is true and to 0 when AutoRotate is absent.
     */
    public static int rotationSpeed(ItemStack stack) {
        CompoundTag config = DisplayModuleItem.config(stack);
        if (config.contains("AutoRotate") && !config.getBooleanOr("AutoRotate", false)) {
            return 0;
        }
        return StorageDisplayModule.setting(stack, "RotationSpeed", config.getBooleanOr("AutoRotate", false) ? 15 : 0, 0, 90);
    }

    public static int zoom(ItemStack stack) {
        return StorageDisplayModule.setting(stack, "ViewZoom", 100, 100, 800);
    }

    /**
     * The older "Zoom" key only serves as the default for "Radius"; the radius slider writes
     * "Radius" and deletes "Zoom".
     */
    public static int radius(ItemStack stack) {
        int legacy = StorageDisplayModule.setting(stack, "Zoom", 30, 8, 100);
        return StorageDisplayModule.setting(stack, "Radius", legacy, 8, 100);
    }

    /**
     * Ticks are divided by 20 to get seconds. For example, yaw 45 at 15 deg/s after 40 ticks gives
     * 45 + 40 * 15 / 20 = 75. Negative elapsed time counts as zero.
     */
    public static double viewYaw(ItemStack stack, double elapsedTicks) {
        return autoRotate(stack)
                ? (yaw(stack) + Math.max(0.0, elapsedTicks) * rotationSpeed(stack) / 20.0) % 360.0
                : yaw(stack);
    }

    /**
     * Returns a new mutable list of at most MAX_CAMERAS entries, which `link` appends to before
     * rewriting the config. The legacy "Link" tag is used only when no list entries exist.
     */
    public static List<CompoundTag> cameras(ItemStack stack) {
        CompoundTag config = DisplayModuleItem.config(stack);
        ListTag tags = config.getListOrEmpty("Cameras");
        List<CompoundTag> cameras = new ArrayList<>();
        for (int i = 0; i < Math.min(MAX_CAMERAS, tags.size()); i++) {
            cameras.add(tags.getCompoundOrEmpty(i));
        }
        if (cameras.isEmpty() && config.contains("Link")) {
            cameras.add(config.getCompoundOrEmpty("Link"));
        }
        return cameras;
    }

    public static int cameraIndex(ItemStack stack) {
        // The upper bound follows the current camera count, so the index stays within the list;
        // with no cameras the range collapses to 0.
        return StorageDisplayModule.setting(stack, "CameraIndex", 0, 0, Math.max(0, cameras(stack).size() - 1));
    }

    public static CompoundTag selectedCamera(ItemStack stack) {
        List<CompoundTag> cameras = cameras(stack);
        // With nothing linked, an empty tag is returned, which `sample` hands to
        // `ModuleLink.resolve`.
        return cameras.isEmpty() ? new CompoundTag() : cameras.get(cameraIndex(stack));
    }

    @Override
    public Component link(ItemStack stack, CompoundTag link, Component targetName) {
        List<CompoundTag> cameras = cameras(stack);
        int selected = -1;
        for (int i = 0; i < cameras.size(); i++) {
            CompoundTag existing = cameras.get(i);
            if (existing.getLongOr("Pos", 0L) == link.getLongOr("Pos", 0L)
                    && existing.getStringOr("Dimension", "").equals(link.getStringOr("Dimension", ""))) {
                selected = i;
                break;
            }
        }
        if (selected < 0) {
            if (cameras.size() == MAX_CAMERAS) {
                return Component.literal("All four camera links are in use. Sneak-right-click in air to clear them.");
            }
            selected = cameras.size();
            cameras.add(link);
        }

        // The whole list is rewritten and the selection set to the linked camera. "Link" is
        // removed so the list alone describes the links from now on.
        ListTag tags = new ListTag();
        cameras.forEach(camera -> tags.add(camera.copy()));
        CompoundTag config = DisplayModuleItem.config(stack);
        config.put("Cameras", tags);
        config.putInt("CameraIndex", selected);
        config.remove("Link");
        ItemData.setSection(stack, "Display", config);
        // The reported index is 1-based, e.g. "Camera 2/3 linked".
        return Component.literal("Camera " + (selected + 1) + "/" + cameras.size() + " linked: "
                + BlockPos.of(link.getLongOr("Pos", 0L)).toShortString());
    }

    @Override
    public void clearLinks(ItemStack stack) {
        CompoundTag config = DisplayModuleItem.config(stack);
        config.remove("Link");
        config.remove("Cameras");
        config.remove("CameraIndex");
        ItemData.setSection(stack, "Display", config);
    }

    @Override
    public void appendLinkTooltip(ItemStack stack, List<Component> lines) {
        List<CompoundTag> cameras = cameras(stack);
        for (int i = 0; i < cameras.size(); i++) {
            CompoundTag link = cameras.get(i);
            lines.add(Component.literal("Camera " + (i + 1) + "/" + cameras.size() + ": "
                    + BlockPos.of(link.getLongOr("Pos", 0L)).toShortString() + " ("
                    + link.getStringOr("Dimension", "") + ")")
                    .withStyle(i == cameraIndex(stack) ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
        lines.add(Component.literal("Link up to 4 cameras; select one in the module GUI.").withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal("Radius: " + radius(stack) + " blocks").withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal("Zoom: " + zoom(stack) + "%").withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal(perspective(stack)
                        ? "Projection: Perspective"
                        : "Projection: Orthographic")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean refreshOnConfiguration(ItemStack before, ItemStack after) {
        // Only a change of the selected camera or radius asks for a refresh; yaw, tilt, zoom,
        // projection and size changes do not.
        return !selectedCamera(before).equals(selectedCamera(after))
                || radius(before) != radius(after);
    }

    @Override
    public Size size(ItemStack stack) {
        // Size index 0, 1 and 2 give 64x60, 128x108 and 192x156.
        int factor = sizeIndex(stack) + 1;
        return new Size(64 * factor, 48 * factor + 12);
    }

    @Override
    public boolean canLink(Level level, BlockPos pos, Direction side) {
        return level.getBlockEntity(pos) instanceof CameraTile;
    }

    @Override
    public CompoundTag sample(Level level, ItemStack stack, CompoundTag previous) {
        ModuleLink link = ModuleLink.resolve(level, selectedCamera(stack));
        if (link.tile() instanceof CameraTile camera) {
            return camera.capture(radius(stack));
        }
        CompoundTag result = new CompoundTag();
        // With no tile resolved, the resolver's own status is passed on; a block entity that is
        // not a camera yields "Camera missing".
        result.putString("Status", link.tile() == null
                ? link.status()
                : "Camera missing");
        return result;
    }

    @Override
    public void configure(IGuiComponentRegistry r, IPanel panel, ModuleSettings settings) {
        // Both panels cover the same area, and their visibility is complementary, re-evaluated
        // through `live(settings)`.
        IPanel holographic = r.panel(0.0, 0.0, 8.0, 7.2).visible(() -> !live(settings));
        IPanel live = r.panel(0.0, 0.0, 8.0, 7.2).visible(() -> live(settings));
        holographic.add(r.textChoice(5.50, 0.15, 2.0, 0.60).name("setting_Perspective").scale(0.28f)
                .addText("Orthographic").addText("Perspective")
                .getter(p -> perspective(settings.stack()) ? 1 : 0)
                .hitEvent((c, p, e, x, y) -> settings.toggle(p, e, "Perspective", false)));
        live.add(r.text(5.50, 0.20, 2.0, 0.60).text("LIVE CAMERA").scale(0.25f).color(0x76EAFF));
        live.add(r.integerSlider(0.30, 2.0, 7.20, 0.95).name("setting_LivePan").label("Pan")
                .suffix(" deg").range(-180, 180)
                .getter((p, e) -> livePan(settings.stack()))
                .changed((p, e, value) -> settings.setNumber(p, e, "LivePan", value)));
        live.add(r.integerSlider(0.30, 3.0, 7.20, 0.95).name("setting_LiveTilt").label("Tilt")
                .suffix(" deg").range(-90, 90)
                .getter((p, e) -> liveTilt(settings.stack()))
                .changed((p, e, value) -> settings.setNumber(p, e, "LiveTilt", value)));
        settings.addNumber(r, holographic, 2.0, "Yaw", "View rotation", 45, 0, 360);
        settings.addNumber(r, holographic, 3.0, "Tilt", "View tilt", 30, 0, 90);

        panel.add(r.textChoice(0.30, 1.0, 3.40, 0.70).name("setting_Size").scale(0.38f)
                .addText("Size: Small").addText("Size: Medium").addText("Size: Large")
                .getter(p -> sizeIndex(settings.stack()))
                .hitEvent((c, p, e, x, y) -> settings.setNumber(p, e, "Size", (sizeIndex(settings.stack()) + 1) % 3)));
        panel.add(r.button(3.90, 1.0, 0.60, 0.70).name("camera_previous").text("<").scale(0.40f)
                .hitEvent((c, p, e, x, y) -> {
                    int count = cameras(settings.stack()).size();
                    if (count > 0) {
                        settings.setNumber(p, e, "CameraIndex",
                                Math.floorMod(cameraIndex(settings.stack()) - 1, count));
                    }
                }));
        panel.add(r.text(4.60, 1.10, 2.10, 0.50).name("camera_selected")
                .text(() -> {
                    int count = cameras(settings.stack()).size();
                    return count == 0 ? "Not linked"
                            : "Camera " + (cameraIndex(settings.stack()) + 1) + "/" + count;
                })
                .scale(0.30f));
        panel.add(r.button(6.90, 1.0, 0.60, 0.70).name("camera_next").text(">").scale(0.40f)
                .hitEvent((c, p, e, x, y) -> {
                    int count = cameras(settings.stack()).size();
                    if (count > 0) {
                        settings.setNumber(p, e, "CameraIndex", (cameraIndex(settings.stack()) + 1) % count);
                    }
                }));
        panel.add(r.integerSlider(0.30, 4.0, 7.20, 0.95).name("setting_Radius").label("Radius").suffix(" blocks").range(8, 100)
                .getter((p, e) -> radius(settings.stack()))
                .changed((p, e, value) -> settings.edit(p, e, config -> {
                    // Removing "Zoom" stops `radius` from falling back to the legacy value later.
                    config.putInt("Radius", value);
                    config.remove("Zoom");
                })));
        panel.add(r.integerSlider(0.30, 5.0, 7.20, 0.95).name("setting_Zoom").label("Zoom").suffix("%").range(100, 800).step(10)
                .getter((p, e) -> zoom(settings.stack()))
                .changed((p, e, value) -> settings.setNumber(p, e, "ViewZoom", value)));
        panel.add(r.integerSlider(0.30, 6.0, 7.20, 0.95).name("setting_RotationSpeed").label("Rotation speed")
                .suffix(" deg/s").range(0, 90)
                .getter((p, e) -> rotationSpeed(settings.stack()))
                .changed((p, e, value) -> settings.edit(p, e, config -> {
                    // AutoRotate is removed first, because an explicit false would otherwise keep
                    // `rotationSpeed` at 0 whatever the slider stores.
                    config.remove("AutoRotate");
                    config.putInt("RotationSpeed", value);
                })));
        panel.add(holographic, live);
    }
}
