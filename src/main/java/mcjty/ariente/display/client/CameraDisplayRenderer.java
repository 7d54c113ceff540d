/*
 * Draws the body of the camera module's panel. render picks one path: the snapshot's status text
 * if it has one, else the live feed, the perspective renderer, or the flat orthographic drawing
 * done here. The perspective and flat paths both take their faces from built, which caches them
 * per module and rebuilds only when the module holds a different snapshot object. build turns the
 * palette and the packed block list into shaded coloured faces, drops hidden ones, and works out a
 * centre and radius that set how the view is framed.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.ariente.blocks.utility.camera.CameraCapture;
import mcjty.ariente.client.ArienteSpriteUploader;
import mcjty.ariente.display.CameraDisplayModule;
import mcjty.ariente.display.CameraView;
import mcjty.ariente.display.CameraViewClipper;
import mcjty.ariente.display.InstalledModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The camera module's body: the snapshot's status, the live feed, or the captured blocks and
 * entity markers as holographic faces, seen in perspective (offscreen) or flat (orthographic).
 */
public final class CameraDisplayRenderer {
    /** Faces built from a snapshot, kept while the module holds that same snapshot. */
    private static final Map<InstalledModule, Built> BUILT = new WeakHashMap<>();
    /**
     * One clipper is shared by every face; begin resets it, so its state lasts for one face only.
     */
    private static final CameraViewClipper CLIPPER = new CameraViewClipper();
    /** Light on a face by Direction ordinal (down, up, north, south, west, east). */
    private static final float[] SHADE = {0.5F, 1.0F, 0.8F, 0.8F, 0.6F, 0.6F};
    /**
     * BLOCK colours block faces and is the fallback for entity markers that have no Color; fluid
     * faces use FLUID.
     */
    private static final int BLOCK = 0x5ad8f0, FLUID = 0x3f76e4;

    private CameraDisplayRenderer() {}

    public static void render(DisplayCanvas c, InstalledModule module) {
        CompoundTag data = module.snapshot();
        boolean live = data.getBooleanOr("Live", false);
        DisplayModuleRenderers.panel(c, module, live ? "CAMERA / LIVE" : "CAMERA");
        // A status message wins over both the live feed and the stored view mode.
        if (data.contains("Status")) {
            c.text(data.getStringOr("Status", ""), 6, 20, 0xffbc7a, 0.6F, module.size().width() - 12);
        } else if (live) {
            LiveCameraRenderer.render(c, module);
        } else if (CameraDisplayModule.perspective(module.stack())) {
            CameraPerspectiveRenderer.render(c, module);
        } else {
            flat(c, module);
        }
    }

    /** The capture as faces around the middle of their bounds; an empty capture gives no faces. */
    static CameraPerspectiveRenderer.Geometry perspectiveGeometry(InstalledModule module) {
        Built built = built(module);
        return new CameraPerspectiveRenderer.Geometry(built.quads(), built.center(), built.radius());
    }

    private static Built built(InstalledModule module) {
        Built built = BUILT.get(module);
        // The snapshot is compared by identity: an equal but new tag still triggers a rebuild,
        // while the same tag object reuses the cached faces.
        if (built == null || built.snapshot() != module.snapshot()) {
            built = build(module.snapshot());
            BUILT.put(module, built);
        }
        return built;
    }

    /**
     * Coordinates are blocks from the camera block's lower corner. A face is left out where the
     * neighbouring cell holds a full opaque block, and between two fluid cells. Fluids are
     * translucent; entity markers are half-block cubes in their colour.
     */
    private static Built build(CompoundTag data) {
        ListTag names = data.getListOrEmpty("Palette");
        BlockState[] palette = new BlockState[names.size()];
        for (int i = 0; i < palette.length; i++) {
            // An entry without a Name reads as air, and state() later skips air.
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(names.getCompoundOrEmpty(i).getStringOr("Name", "minecraft:air")));
            palette[i] = block == null ? null : block.defaultBlockState();
        }
        long[] blocks = data.getLongArray("Blocks").orElseGet(() -> new long[0]);
        // Both sets key a cell by packed & 0xffffff, while the neighbour test looks up pack(pos,
        // 0), so the two must agree: the position sits in those low bits when the palette id is
        // zero.
        LongSet opaque = new LongOpenHashSet();
        LongSet fluids = new LongOpenHashSet();
        for (long packed : blocks) {
            BlockState state = state(palette, packed);
            // Only fluids and full opaque blocks can hide a neighbour's face; anything else, such
            // as a partial block, never does.
            if (state != null && (fluid(state) || state.isSolidRender())) {
                (fluid(state) ? fluids : opaque).add(packed & 0xffffff);
            }
        }
        TextureAtlasSprite blank = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(ArienteSpriteUploader.ARIENTE_ATLAS)
                .getSprite(ArienteSpriteUploader.BLANK);
        List<CameraPerspectiveRenderer.Quad> quads = new ArrayList<>();
        // Starting at the extremes lets the first bounds call set the real values.
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (long packed : blocks) {
            BlockState state = state(palette, packed);
            if (state == null) {
                continue;
            }
            BlockPos at = CameraCapture.offset(packed);
            boolean fluid = fluid(state);
            for (Direction d : Direction.values()) {
                long next = CameraCapture.pack(at.relative(d), 0);
                // For example, stone under water hides the water's bottom face, and two water
                // cells hide the face between them, but stone next to water keeps its face because
                // water is not opaque.
                if (!opaque.contains(next) && !(fluid && fluids.contains(next))) {
                    quads.add(face(at.getX(), at.getY(), at.getZ(), 1, d, fluid ? FLUID : BLOCK, fluid, blank));
                }
            }
            bounds(min, max, at.getX(), at.getY(), at.getZ(), 1);
        }
        ListTag entities = data.getListOrEmpty("Entities");
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag marker = entities.getCompoundOrEmpty(i);
            // The half-block cube spans X+0.25 to X+0.75, centred half a block in. All six of its
            // faces are always kept.
            float x = marker.getFloatOr("X", 0) + 0.25F, y = marker.getFloatOr("Y", 0) + 0.25F, z = marker.getFloatOr("Z", 0) + 0.25F;
            for (Direction d : Direction.values()) {
                quads.add(face(x, y, z, 0.5F, d, marker.getIntOr("Color", BLOCK), false, blank));
            }
            bounds(min, max, x, y, z, 0.5F);
        }
        // With an empty capture, the view centres on the camera cell with radius 1, so flat never
        // divides by a zero radius.
        if (quads.isEmpty()) {
            return new Built(data, quads, new Vec3(0.5, 0.5, 0.5), 1);
        }
        Vec3 low = new Vec3(min[0], min[1], min[2]), high = new Vec3(max[0], max[1], max[2]);
        // The radius is half the box's diagonal. For example, a single cell at 0,0,0 gives centre
        // 0.5,0.5,0.5 and radius sqrt(3)/2, about 0.87.
        return new Built(data, quads, low.add(high).scale(0.5), (float) high.distanceTo(low) / 2);
    }

    private static BlockState state(BlockState[] palette, long packed) {
        int id = CameraCapture.paletteId(packed);
        // An id outside the palette, a block that didn't resolve, or air all give null, and
        // callers skip that entry.
        return id < palette.length && palette[id] != null && !palette[id].isAir() ? palette[id] : null;
    }

    private static boolean fluid(BlockState state) {
        // Only states drawn purely as fluid count, that is an invisible block shape with a
        // non-empty fluid state; a waterlogged block with a model counts as a block.
        return state.getRenderShape() == RenderShape.INVISIBLE && !state.getFluidState().isEmpty();
    }

    /**
     * Grows min and max to take in the cube from x,y,z to x+size on each axis.
     */
    private static void bounds(float[] min, float[] max, float x, float y, float z, float size) {
        float[] at = {x, y, z};
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(min[i], at[i]);
            max[i] = Math.max(max[i], at[i] + size);
        }
    }

    /** The face of a cube (lower corner x y z) on side d, corners counter-clockwise seen from outside, shaded by side. */
    private static CameraPerspectiveRenderer.Quad face(float x, float y, float z, float size, Direction d, int color, boolean translucent,
                                                       TextureAtlasSprite blank) {
        // Along the two other axes b then c, with b x c pointing out of the face.
        int a = d.getAxis().ordinal(), b = (a + 1) % 3, c = (a + 2) % 3;
        boolean positive = d.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        // For example, north (axis z) first has b,c as x,y; the swap makes them y,x, and y × x =
        // -z, which points out of the face.
        if (!positive) {
            int swap = b;
            b = c;
            c = swap;
        }
        // Each corner takes five floats: x, y, z, u, v.
        float[] vertices = new float[20];
        for (int i = 0; i < 4; i++) {
            float[] p = {x, y, z};
            // A positive face sits on the cube's far side along a; a negative face sits at x,y,z
            // itself.
            p[a] += positive ? size : 0;
            p[b] += i == 1 || i == 2 ? size : 0;
            p[c] += i >= 2 ? size : 0;
            System.arraycopy(p, 0, vertices, i * 5, 3);
            // The UVs cover the whole blank sprite in the same corner order as the positions.
            vertices[i * 5 + 3] = i == 1 || i == 2 ? blank.getU1() : blank.getU0();
            vertices[i * 5 + 4] = i >= 2 ? blank.getV1() : blank.getV0();
        }
        float light = SHADE[d.ordinal()];
        // Each channel is scaled by the side's light, and any alpha byte in color is dropped. For
        // example, BLOCK on a west face (0.6) gives 90→54, 216→129 and 240→144, which is 0x368190.
        int shaded = (int) ((color >> 16 & 255) * light) << 16 | (int) ((color >> 8 & 255) * light) << 8 | (int) ((color & 255) * light);
        return new CameraPerspectiveRenderer.Quad(vertices, new int[] {shaded, shaded, shaded, shaded}, translucent);
    }

    /**
     * The faces turned to the eye, projected along the view, far ones first, clipped to the image
     * area (6 in from the sides and bottom, 18 from the top); the capture's bounding sphere spans
     * the area's shorter side at zoom 100%.
     */
    private static void flat(DisplayCanvas c, InstalledModule module) {
        Built built = built(module);
        int width = module.size().width() - 12;
        int height = module.size().height() - 24;
        Minecraft mc = Minecraft.getInstance();
        // viewYaw gets game time plus the partial tick, so a yaw that changes with time moves
        // smoothly between ticks.
        double now = mc.level.getGameTime() + mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        CameraView view = CameraView.of(CameraDisplayModule.viewYaw(module.stack(), now), CameraDisplayModule.tilt(module.stack()));
        // For example, a 100 by 60 area, radius 2 and zoom 100 give 60 / 4 = 15 pixels per block.
        float scale = Math.min(width, height) / (2 * built.radius()) * CameraDisplayModule.zoom(module.stack()) / 100F;
        List<Projected> faces = new ArrayList<>();
        for (CameraPerspectiveRenderer.Quad quad : built.quads()) {
            float[] p = quad.vertices();
            // The normal is the cross product of edges corner 0→1 and corner 0→3, which by
            // face()'s winding points outward. A face is kept only when its dot product with
            // view.direction() is positive.
            Vec3 normal = new Vec3(p[5] - p[0], p[6] - p[1], p[7] - p[2]).cross(new Vec3(p[15] - p[0], p[16] - p[1], p[17] - p[2]));
            if (normal.dot(view.direction()) <= 0) {
                continue;
            }
            float[] screen = new float[8];
            float depth = 0;
            for (int i = 0; i < 4; i++) {
                // Coordinates are taken relative to the capture's centre, which lands in the
                // middle of the image area.
                float x = p[i * 5] - (float) built.center().x, y = p[i * 5 + 1] - (float) built.center().y, z = p[i * 5 + 2] - (float) built.center().z;
                screen[i * 2] = 6 + width / 2F + view.screenX(x, y, z) * scale;
                screen[i * 2 + 1] = 18 + height / 2F + view.screenY(x, y, z) * scale;
                // The sum is four times the mean depth and is used only to order the faces.
                depth += view.depth(x, y, z);
            }
            faces.add(new Projected(screen, depth, quad));
        }
        // Faces are sorted by ascending summed depth, and later faces paint over earlier ones.
        faces.sort(Comparator.comparingDouble(Projected::depth));
        VertexConsumer out = c.buffer().getBuffer(DisplayRenderType.SURFACE);
        Matrix4f pose = c.poses().last().pose();
        for (Projected face : faces) {
            CLIPPER.begin();
            for (int i = 0; i < 4; i++) {
                CLIPPER.vertex(face.screen()[i * 2], face.screen()[i * 2 + 1], 0, 0, face.quad().colors()[i]);
            }
            // count is the number of corners left after clipping; below three, the fan loop draws
            // nothing.
            int count = CLIPPER.clip(6, 18, 6 + width, 18 + height);
            float[] v = CLIPPER.vertices();
            int alpha = face.quad().translucent() ? 0x99 : 0xff;
            // The clipped polygon goes out as a fan of quads; an odd corner count repeats the last corner.
            for (int i = 1; i + 1 < count; i += 2) {
                // For example, five corners give the quads 0,1,2,3 and 0,3,4,4, and a triangle
                // gives 0,1,2,2.
                for (int k : new int[] {0, i, i + 1, Math.min(i + 2, count - 1)}) {
                    int o = k * CameraViewClipper.STRIDE;
                    // The colour comes from the clipped vertex's floats 4 to 6 as 0 to 255
                    // channels. Fluid faces get alpha 0x99, and all faces share the same small z.
                    out.addVertex(pose, v[o], v[o + 1], 0.04F).setColor((int) v[o + 4], (int) v[o + 5], (int) v[o + 6], alpha);
                }
            }
        }
    }

    /**
     * The snapshot is kept only for the identity check in built().
     */
    private record Built(CompoundTag snapshot, List<CameraPerspectiveRenderer.Quad> quads, Vec3 center, float radius) {}

    /**
     * screen holds the x,y pair of each of the four projected corners.
     */
    private record Projected(float[] screen, float depth, CameraPerspectiveRenderer.Quad quad) {}
}
