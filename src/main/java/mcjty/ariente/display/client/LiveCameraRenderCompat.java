/*
 * Lets live cameras render alongside optional shader and terrain-renderer mods by reaching their
 * internals through reflection. unavailable() resolves the reflective handles once into the static
 * iris and embeddium fields and returns either a reason why live cameras cannot render now or
 * null. open() and terrain() rely on those fields, so unavailable() has to run first. open()
 * points the level renderer's pipeline field at the current pipeline until its scope closes. A
 * Terrain swaps the terrain renderer's render lists for a nearby, frustum-culled set and turns off
 * entity culling, and close() puts back the saved values.
 */
package mcjty.ariente.display.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.longs.Long2ReferenceMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Static-only holder; every piece of renderer state it changes is saved first and restored by a
 * Scope's close().
 */
final class LiveCameraRenderCompat {

    /**
     * Stays null when the shader mod is absent, which makes open() a no-op.
     */
    private static Iris iris;
    /**
     * Stays null when the terrain mod is absent, which makes terrain() return null.
     */
    private static Embeddium embeddium;

    private static boolean initialized;
    /**
     * Once set by a failed lookup, this reason is returned on every later call.
     */
    private static String unavailable;

    /**
     * Returns a message for the player, or null when live cameras can render now; the first call
     * also loads the reflective handles.
     */
    static String unavailable() {
        if (!initialized) {
            initialized = true;
            try {
                // Each feature is checked under two mod ids, and a handle is only built when one
                // of them is loaded.
                boolean hasIris = ModList.get().isLoaded("oculus") || ModList.get().isLoaded("iris");
                boolean hasEmbeddium = ModList.get().isLoaded("embeddium") || ModList.get().isLoaded("rubidium");
                if (hasIris) {
                    iris = new Iris();
                }
                if (hasEmbeddium) {
                    embeddium = new Embeddium();
                }
            } catch (ReflectiveOperationException | LinkageError exception) {
                unavailable = "Unsupported live camera renderer";
                LogUtils.getLogger().warn("Cannot initialize live camera renderer compatibility", exception);
            }
        }
        // A failed lookup wins over the pipeline checks below, because the handles may be
        // incomplete.
        if (unavailable != null) {
            return unavailable;
        }
        // With the shader mod present, rendering is only allowed while its active pipeline is the
        // vanilla implementation, matched by exact class name.
        if (iris != null) {
            Object manager = call(iris.manager, null);
            Object pipeline = call(iris.current, manager);
            if (pipeline == null) {
                return "Waiting for the world renderer";
            }
            if (!"net.irisshaders.iris.pipeline.VanillaRenderingPipeline".equals(pipeline.getClass().getName())) {
                return "Live cameras require shaders off";
            }
        }
        return null;
    }

    /**
     * Narrows close() so that try-with-resources needs no checked exception.
     */
    interface Scope extends AutoCloseable {
        @Override
        void close();
    }

    /**
     * Pair each call with close(); the returned scope writes back the pipeline that was on the
     * level renderer beforehand.
     */
    static Scope open() {
        if (iris == null) {
            return () -> {};
        }
        LevelRenderer renderer = Minecraft.getInstance().levelRenderer;
        Object previous = get(iris.pipeline, renderer);
        Object manager = call(iris.manager, null);
        // unavailable() has already required this pipeline to be the vanilla one, so the camera
        // draws through it.
        Object vanilla = call(iris.current, manager);
        set(iris.pipeline, renderer, vanilla);
        return () -> set(iris.pipeline, renderer, previous);
    }

    /**
     * Returns null without the terrain mod, so callers must handle that case.
     */
    static Terrain terrain(Frustum frustum, Vec3 eye, int radius) {
        return embeddium == null ? null : new Terrain(embeddium, frustum, eye, radius);
    }

    private static class Iris {
        private final Method manager;
        private final Method current;
        private final Field pipeline;

        /**
         * Each lookup throws if a class, method or field is missing, and unavailable() turns that
         * into its unsupported message.
         */
        private Iris() throws ReflectiveOperationException {
            Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
            manager = iris.getMethod("getPipelineManager");
            Class<?> pipelineManager = manager.getReturnType();
            current = pipelineManager.getMethod("getPipelineNullable");
            // The field is looked up on the vanilla class, so it only exists when the shader mod
            // adds it there.
            pipeline = field(LevelRenderer.class, "pipeline");
        }
    }

    private static class Embeddium {
        private static final String ROOT = "me.jellysquid.mods.sodium.client.";

        private final Method instance;
        private final Field manager;
        private final Field sections;
        private final Field lists;
        private final Field rebuilds;
        private final Field entityCulling;
        private final Method region;
        private final Method pending;
        private final Method cancellation;
        private final Method tiles;
        private final Method globalTiles;
        private final Constructor<?> list;
        private final Constructor<?> sorted;
        private final Method add;
        private final Method draw;
        private final Method enter;
        private final Method exit;

        /**
         * Resolves every handle up front, so a missing member fails during initialization rather
         * than in the middle of a frame.
         */
        private Embeddium() throws ReflectiveOperationException {
            Class<?> renderer = Class.forName(ROOT + "render.SodiumWorldRenderer");
            Class<?> section = Class.forName(ROOT + "render.chunk.RenderSection");
            Class<?> renderList = Class.forName(ROOT + "render.chunk.lists.ChunkRenderList");
            Class<?> device = Class.forName(ROOT + "gl.device.RenderDevice");
            instance = renderer.getMethod("instance");
            manager = field(renderer, "renderSectionManager");
            sections = field(manager.getType(), "sectionByPosition");
            lists = field(manager.getType(), "renderLists");
            rebuilds = field(manager.getType(), "rebuildLists");
            entityCulling = field(renderer, "useEntityCulling");
            region = section.getMethod("getRegion");
            pending = section.getMethod("getPendingUpdate");
            cancellation = section.getMethod("getBuildCancellationToken");
            tiles = section.getMethod("getCulledBlockEntities");
            globalTiles = section.getMethod("getGlobalBlockEntities");
            // The render list is built per region, so its constructor is found by the return type
            // of getRegion.
            list = renderList.getConstructor(region.getReturnType());
            // The constructor is declared rather than public, hence the setAccessible call on the
            // next line.
            sorted = lists.getType().getDeclaredConstructor(ObjectArrayList.class);
            sorted.setAccessible(true);
            add = renderList.getMethod("add", section);
            draw = renderer.getMethod("drawChunkLayer", RenderType.class, PoseStack.class,
                    double.class, double.class, double.class);
            enter = device.getMethod("enterManagedCode");
            exit = device.getMethod("exitManagedCode");
        }
    }

    /**
     * Pairs a section with its squared distance from the eye, used as the sort key.
     */
    private record Section(Object section, double distance) {
    }

    /**
     * Live for one camera render: the constructor installs the replacement lists and close()
     * restores the saved lists and culling flag.
     */
    static class Terrain implements Scope {
        private final Embeddium access;
        private final Object renderer;
        private final Object manager;
        private final Object previousLists;
        private final Object previousCulling;
        private final List<BlockEntity> tiles = new ArrayList<>();

        private Terrain(Embeddium access, Frustum frustum, Vec3 eye, int radius) {
            this.access = access;
            renderer = call(access.instance, null);
            manager = get(access.manager, renderer);
            previousLists = get(access.lists, manager);
            // Both saved values are captured before anything is changed, so close() restores the
            // exact originals.
            previousCulling = get(access.entityCulling, renderer);

            Long2ReferenceMap<?> sections = (Long2ReferenceMap<?>) get(access.sections, manager);
            List<Section> visible = new ArrayList<>();
            // The search extends 14 blocks beyond the radius. For example, radius 32 gives 46, and
            // eye.x 100 scans section x from blockToSectionCoord(54) = 3 to
            // blockToSectionCoord(146) = 9.
            int distance = radius + 14;
            for (int x = SectionPos.blockToSectionCoord(eye.x - distance);
                 x <= SectionPos.blockToSectionCoord(eye.x + distance); x++) {
                for (int y = SectionPos.blockToSectionCoord(eye.y - distance);
                     y <= SectionPos.blockToSectionCoord(eye.y + distance); y++) {
                    for (int z = SectionPos.blockToSectionCoord(eye.z - distance);
                         z <= SectionPos.blockToSectionCoord(eye.z + distance); z++) {
                        Object section = sections.get(SectionPos.asLong(x, y, z));
                        if (section != null) {
                            AABB box = new AABB(x * 16, y * 16, z * 16,
                                    x * 16 + 16, y * 16 + 16, z * 16 + 16);
                            double squaredDistance = box.getCenter().distanceToSqr(eye);
                            // The cube is clipped to a sphere: a section's centre must lie within
                            // distance blocks of the eye (46 squared is 2116) and the frustum must
                            // see its box.
                            if (squaredDistance <= distance * distance && frustum.isVisible(box)) {
                                visible.add(new Section(section, squaredDistance));
                            }
                        }
                    }
                }
            }
            // Nearest first, so region lists and rebuild requests are ordered front to back.
            visible.sort(Comparator.comparingDouble(Section::distance));

            // Regions are grouped by identity, and ordered keeps each region's list in the order
            // its first section appeared.
            Map<Object, Object> regions = new IdentityHashMap<>();
            ObjectArrayList<Object> ordered = new ObjectArrayList<>();
            int queued = 0;
            for (Section entry : visible) {
                Object section = entry.section();
                Object region = call(access.region, section);
                Object list = regions.get(region);
                if (list == null) {
                    list = construct(access.list, region);
                    regions.put(region, list);
                    ordered.add(list);
                }
                call(access.add, list, section);
                addTiles((BlockEntity[]) call(access.tiles, section));
                addTiles((BlockEntity[]) call(access.globalTiles, section));

                // Queue a few pending section rebuilds per frame, nearest sections first
                if (queued < 2 && call(access.cancellation, section) == null) {
                    Object pending = call(access.pending, section);
                    if (pending != null) {
                        @SuppressWarnings("unchecked")
                        ArrayDeque<Object> queue = (ArrayDeque<Object>) ((Map<?, ?>) get(access.rebuilds, manager)).get(pending);
                        // A queue that already holds the section or has 32 entries is left alone,
                        // so a camera cannot flood the rebuild queues.
                        if (queue != null && !queue.contains(section) && queue.size() < 32) {
                            queue.add(section);
                            queued++;
                        }
                    }
                }
            }

            set(access.lists, manager, construct(access.sorted, ordered));
            set(access.entityCulling, renderer, false);
        }

        /**
         * A null array from either getter adds nothing.
         */
        private void addTiles(BlockEntity[] entities) {
            if (entities != null) {
                tiles.addAll(List.of(entities));
            }
        }

        /**
         * Returns the live list, collected during construction from both culled and global block
         * entities.
         */
        List<BlockEntity> tiles() {
            return tiles;
        }

        /**
         * Only the solid and translucent layers are drawn; any other type returns before any state
         * is touched.
         */
        void draw(RenderType type, PoseStack poses, Vec3 eye, RenderTarget target) {
            if (type != RenderType.solid() && type != RenderType.translucent()) {
                return;
            }
            type.setupRenderState();
            target.bindWrite(false);
            // The draw runs between enter and exit managed-code calls, and the finally block ends
            // the section and clears render state even when the draw throws.
            call(access.enter, null);
            try {
                call(access.draw, renderer, type, poses, eye.x, eye.y, eye.z);
            } finally {
                call(access.exit, null);
                type.clearRenderState();
                // Binding the target again afterwards keeps following draws on the camera target,
                // whatever the terrain draw bound.
                target.bindWrite(false);
            }
        }

        /**
         * Writes back the fields saved in the constructor; a Terrain must be closed before the
         * main view renders again.
         */
        @Override
        public void close() {
            set(access.lists, manager, previousLists);
            set(access.entityCulling, renderer, previousCulling);
        }
    }

    /**
     * Uses declared fields, so private members are reachable, and makes them accessible
     * immediately.
     */
    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field value = type.getDeclaredField(name);
        value.setAccessible(true);
        return value;
    }

    /**
     * Reflective failures become unchecked IllegalStateException, so callers need no throws
     * clauses.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot read live camera renderer state", exception);
        }
    }

    /**
     * Also used for the first swaps, although its message speaks of restoring.
     */
    private static void set(Field field, Object owner, Object value) {
        try {
            field.set(owner, value);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot restore live camera renderer state", exception);
        }
    }

    /**
     * An exception thrown inside the invoked method arrives as InvocationTargetException, which is
     * a ReflectiveOperationException, so it is rethrown as IllegalStateException too.
     */
    private static Object call(Method method, Object owner, Object... args) {
        try {
            return method.invoke(owner, args);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot invoke live camera renderer", exception);
        }
    }

    /**
     * Same wrapping as call(), used for the per-region render lists and for the sorted list
     * wrapper.
     */
    private static Object construct(Constructor<?> constructor, Object... args) {
        try {
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create live camera render list", exception);
        }
    }
}
