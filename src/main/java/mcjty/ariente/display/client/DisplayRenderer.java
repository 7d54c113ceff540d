/*
 * Draws display blocks as holograms. A row of adjacent display tiles is drawn as one surface,
 * queued through WorldHolograms from the row's first tile, and transform maps tile space to a
 * canvas of 64 pixels per block. renderRow paints the background, optional scan lines and corner
 * border, then each tile's modules shifted by their column. preview draws the placement box for a
 * held module item, and the same transform is shared with the drag overlay so coordinates agree.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import mcjty.ariente.client.ExtractedBlockRenderer;
import mcjty.ariente.client.WorldHolograms;
import mcjty.ariente.display.DisplayAppearance;
import mcjty.ariente.display.DisplayBackground;
import mcjty.ariente.display.DisplayBaseTile;
import mcjty.ariente.display.DisplayGeometry;
import mcjty.ariente.display.DisplayModuleItem;
import mcjty.ariente.display.DisplayModuleType;
import mcjty.ariente.display.InstalledModule;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DisplayRenderer extends ExtractedBlockRenderer<DisplayBaseTile> {
    public DisplayRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Puts the origin at the top of the display on the tile's left edge relative to its facing,
     * then turns it to face outward; drag and preview rely on this same mapping.
     */
    public static void transform(PoseStack poses, DisplayBaseTile tile) {
        Direction normal = DisplayGeometry.facing(tile);
        Direction right = normal.getCounterClockWise();
        poses.translate(0.5D - right.getStepX() * 0.5D, tile.getHeight(), 0.5D - right.getStepZ() * 0.5D);
        poses.rotate(Axis.YP.rotationDegrees(-normal.toYRot()));
        // 64 pixels per block, y flipped so text runs downwards
        poses.scale(0.015625F, -0.015625F, 0.015625F);
    }

    @Override
    public AABB getRenderBoundingBox(DisplayBaseTile tile) {
        return tile.getRenderBoundingBox();
    }

    @Override
    public void render(DisplayBaseTile tile, float partialTick, PoseStack poses, RenderBufferSource buffer, int light, int overlay) {
        // Displays are left out of images drawn by the live camera renderer.
        if (LiveCameraRenderer.isRendering()) {
            return;
        }
        // Every tile in the row reaches this point, but the drawing is always anchored to the
        // first tile.
        List<DisplayBaseTile> row = DisplayGeometry.row(tile);
        DisplayBaseTile first = row.get(0);
        if (!WorldHolograms.begin(first)) {
            return;
        }
        // The draw is deferred, so the pose is copied now and shifted from this tile to the first
        // tile's position.
        PoseStack snapshot = WorldHolograms.copy(poses);
        snapshot.translate(first.getBlockPos().getX() - tile.getBlockPos().getX(), 0.0F,
                first.getBlockPos().getZ() - tile.getBlockPos().getZ());
        // The centre of the whole surface: for 3 tiles of height 2, the first tile's centre plus
        // one block right and half a block up.
        Vec3 center = Vec3.atCenterOf(first.getBlockPos())
                .add(Vec3.atLowerCornerOf(DisplayGeometry.facing(first).getCounterClockWise().getUnitVec3i())
                        .scale((row.size() - 1) / 2.0D))
                .add(0.0D, (first.getHeight() - 1) / 2.0D, 0.0D);
        WorldHolograms.add(center, buffers -> renderRow(first, row, snapshot, buffers));
    }

    private static void renderRow(DisplayBaseTile tile, List<DisplayBaseTile> row, PoseStack poses, RenderBufferSource buffer) {
        poses.pushPose();
        transform(poses, tile);
        DisplayCanvas c = new DisplayCanvas(poses, buffer);
        // Height in pixels is trimmed by SNAP, while width is PIXELS per tile.
        int height = tile.getHeight() * DisplayGeometry.PIXELS - DisplayGeometry.SNAP;
        int width = row.size() * DisplayGeometry.PIXELS;
        DisplayAppearance appearance = tile.appearance();
        c.fill(0, 0, width, height, appearance.surfaceColor());
        poses.translate(0.0D, 0.0D, 0.02D);
        // Scan lines every 4 pixels appear only on a transparent background with non-zero alpha.
        if (appearance.type() == DisplayBackground.TRANSPARENT && appearance.alpha() > 0) {
            for (int y = 4; y < height; y += 4) {
                c.fill(0.0F, y, width, 0.25F, appearance.scanLineColor());
            }
        }
        if (appearance.border()) {
            c.border(0.0F, 0.0F, width, height, 0xb077edff);
            c.fill(0.0F, 0.0F, 6.0F, 1.5F, 0xffc0fbff);
            c.fill(0.0F, height - 1.5F, 6.0F, 1.5F, 0xffc0fbff);
            c.fill(width - 6, 0.0F, 6.0F, 1.5F, 0xffc0fbff);
            c.fill(width - 6, height - 1.5F, 6.0F, 1.5F, 0xffc0fbff);
        }
        poses.translate(0.0D, 0.0D, 0.1D);
        for (int column = 0; column < row.size(); column++) {
            DisplayBaseTile owner = row.get(column);
            // Skips a module being dragged, since the drag overlay draws it, and any module that
            // no longer fits its tile.
            for (InstalledModule module : owner.modules()) {
                if (DisplayModuleDrag.hides(module.id())
                        || !DisplayGeometry.fits(owner, module.x(), module.y(), module.size())) {
                    continue;
                }
                poses.pushPose();
                // Module coordinates are local to their tile, so the column offset places them on
                // the row canvas.
                poses.translate(column * DisplayGeometry.PIXELS + module.x(), module.y(), 0.0F);
                DisplayModuleRenderers.render(c, module);
                poses.popPose();
            }
        }
        poses.popPose();
    }

    public static void preview(DisplayGeometry.Hit hit, ItemStack held, PoseStack poses, RenderBufferSource buffer) {
        if (!(held.getItem() instanceof DisplayModuleItem item)) {
            return;
        }
        DisplayModuleType.Size size = item.type().size(held);
        // The outline turns green or red depending on whether the module can go at the snapped
        // position under the cursor.
        boolean valid = DisplayGeometry.canPlace(hit.tile(), size, hit.snapX(), hit.snapY());
        poses.pushPose();
        transform(poses, hit.tile());
        poses.translate(0.0D, 0.0D, 0.5D);
        DisplayCanvas c = new DisplayCanvas(poses, buffer);
        int rgb = valid ? 0x54FFB1 : 0xFF596C;
        c.fill(hit.snapX(), hit.snapY(), size.width(), size.height(), 0x28000000 | rgb);
        c.border(hit.snapX(), hit.snapY(), size.width(), size.height(), 0xFF000000 | rgb);
        c.text(valid ? "INSTALL" : "NO ROOM", hit.snapX() + 3, hit.snapY() + 3, rgb, 0.65F, size.width() - 6);
        poses.popPose();
    }

    /**
     * Drawing continues when the block itself is off screen, because the row surface can reach
     * beyond one block.
     */
    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        return 64;
    }
}
