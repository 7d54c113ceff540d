/*
 * Draws up to eight items floating inside a storage cube, taken from the tile's preview list. Each
 * icon lives 100 ticks with 10-tick fades in and out, then its slot is refilled by a weighted
 * random pick that skips items already floating. Animation state is kept per tile and discarded
 * once the preview is empty.
 */
package mcjty.ariente.blocks.storagecube.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.ariente.blocks.storagecube.StorageCubeTile;
import mcjty.ariente.client.ArienteRenderHelper;
import mcjty.ariente.client.ExtractedBlockRenderer;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class StorageCubeRenderer extends ExtractedBlockRenderer<StorageCubeTile> {
    /**
     * Weak keys let an entry disappear once its tile is no longer referenced elsewhere.
     */
    private final Map<StorageCubeTile, Animation> animations = new WeakHashMap<>();

    public StorageCubeRenderer(BlockEntityRendererProvider.Context context) {}

    public int getViewDistance()
    {
        return 24;
    }

    @Override
    public void render(StorageCubeTile tile,
                       float partialTicks,
                       PoseStack poses,
                       RenderBufferSource buffer,
                       int light,
                       int overlay)
    {
        List<StorageCubeTile.Preview> preview = tile.getPreview();
        if (preview.isEmpty()) {
            animations.remove(tile);
            return;
        }
        // Tick time including the partial tick, so the motion stays smooth between ticks.
        double now = tile.getLevel().getGameTime() + partialTicks;
        // Seeded from the block position, so each cube gets its own repeatable sequence.
        Animation animation = animations.computeIfAbsent(tile, key -> new Animation(key.getBlockPos().asLong()));
        for (int i = 0; i < animation.icons.length; i++) {
            Icon old = animation.icons[i];
            // An empty slot beyond the preview's length stays empty, though existing icons keep
            // playing out.
            if (old == null && i >= preview.size()) {
                continue;
            }
            // An icon is replaced once it has expired, or when the time has gone back before its
            // birth.
            Icon icon = old == null || now - old.born >= 100 || now < old.born
                    ? animation.replace(i, preview, now) : old;
            if (icon == null) {
                continue;
            }
            double age = now - icon.born;
            // The smaller of fade-in and fade-out: age 5 gives 0.5, age 50 gives 1, age 95 gives
            // 0.5.
            float alpha = (float) Math.min(1, Math.min(age / 10, (100 - age) / 10));
            if (alpha <= 0.01f) {
                continue;
            }
            poses.pushPose();
            // Small sine drifts around the icon's random position; the phase keeps icons out of
            // step.
            poses.translate(icon.x + 0.035 * Math.sin(now * 0.013 + icon.phase),
                    icon.y + 0.05 * Math.sin(now * 0.018 + icon.phase * 2),
                    icon.z + 0.035 * Math.cos(now * 0.015 + icon.phase));
            poses.rotate(Axis.YP.rotationDegrees((float) (now * 0.3 + icon.phase * 60)));
            poses.rotate(Axis.ZP.rotationDegrees((float) (5 * Math.sin(now * 0.02 + icon.phase))));
            poses.scale(0.17f, 0.17f, 0.17f);
            ArienteRenderHelper.item(poses, buffer, icon.stack, ItemDisplayContext.FIXED,
                    15728880, OverlayTexture.NO_OVERLAY, 1, alpha);
            poses.popPose();
        }
    }

    private static class Animation {
        private final RandomSource random;
        private final Icon[] icons = new Icon[8];

        private Animation(long seed) {
            random = RandomSource.create(seed);
        }

        // Picks a weighted random preview stack that is not already floating
        private Icon replace(int index,
                             List<StorageCubeTile.Preview> preview,
                             double now) {
            // Clearing the slot first keeps the expiring icon out of visible(), so the same item
            // can be picked again. The roll walks the cumulative weights: with weights 3 and 1,
            // rolls 0 to 2 pick the first entry and 3 picks the second.
            Icon old = icons[index];
            icons[index] = null;
            int total = 0;
            for (StorageCubeTile.Preview entry : preview) {
                if (!visible(entry.stack())) {
                    total += entry.weight();
                }
            }
            if (total == 0) {
                return null;
            }
            int roll = random.nextInt(total);
            for (StorageCubeTile.Preview entry : preview) {
                if (!visible(entry.stack()) && (roll -= entry.weight()) < 0) {
                    // On the first fill, birth is set back 11 ticks per slot, so the initial icons
                    // expire at staggered times.
                    double born = old == null ? now - index * 11 : now;
                    icons[index] = new Icon(entry.stack(), born, 0.28 + random.nextDouble() * 0.44,
                            0.26 + random.nextDouble() * 0.48, 0.28 + random.nextDouble() * 0.44,
                            random.nextDouble() * Math.PI * 2);
                    return icons[index];
                }
            }
            return null;
        }

        /**
         * Compares item and components but not count.
         */
        private boolean visible(ItemStack stack) {
            for (Icon icon : icons) {
                if (icon != null && ItemStack.isSameItemSameComponents(icon.stack, stack)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Position inside the block is drawn from the 0.28 to 0.72 range (y from 0.26 to 0.74); phase
     * is in radians.
     */
    private record Icon(ItemStack stack, double born, double x, double y, double z,
                        double phase) {}
}
