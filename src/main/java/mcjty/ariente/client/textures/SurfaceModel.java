/*
 * Wraps this mod's block models so that, at render time, each quad whose sprite has a surface rule
 * is replaced by connected-texture quads and an optional glow layer. collectParts first drops its
 * quad cache when SurfaceTextures reports a new reload generation. It then records which of the 27
 * surrounding positions hold the same block, asks the wrapped model for its parts, and rebuilds
 * each part's seven face lists. Each SurfaceQuad.transform result is cached per source quad, mask
 * and layer.
 */
package mcjty.ariente.client.textures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.ariente.client.SnapshotModelPart;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.DelegateBlockStateModel;

public final class SurfaceModel extends DelegateBlockStateModel {

    /**
     * The same source quad gives different output for each in-plane connection mask, and the glow
     * flag keeps the glow layer apart from the base layer, since both start from the same quad and
     * may share a mask.
     */
    private record QuadKey(BakedQuad quad, int mask, boolean glow) { }
    /**
     * Starts at -1, which differs from the SurfaceTextures counter's starting value of 0, so the
     * first call clears the cache and syncs.
     */
    private volatile int generation = -1;
    private final Map<QuadKey, List<BakedQuad>> cache = new ConcurrentHashMap<>();

    public SurfaceModel(BlockStateModel original) {
        super(original);
    }

    // One bit per position in the 3x3x3 cube around the block
    private static int bit(int x, int y, int z) {
        return 1 << ((x + 1) * 9 + (y + 1) * 3 + (z + 1));
    }

    /**
     * Offsets -1..1 shift to 0..2 and form a base-3 bit index from 0 to 26; with u=EAST, v=DOWN,
     * x=1, y=1 the world offset is (1,-1,0), giving 2*9+0*3+1 = bit 19.
     */
    public static boolean connected(int neighbors, Direction u, Direction v, int x, int y) {
        int dx = u.getStepX() * x + v.getStepX() * y;
        int dy = u.getStepY() * x + v.getStepY() * y;
        int dz = u.getStepZ() * x + v.getStepZ() * y;
        return (neighbors & bit(dx, dy, dz)) != 0;
    }

    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> output) {
        int currentGeneration = SurfaceTextures.getGeneration();
        if (generation != currentGeneration) {
            cache.clear();
            generation = currentGeneration;
        }
        // The centre position is included, and any state of the same Block counts as a neighbour.
        int neighbors = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockState other = level.getBlockState(pos.offset(x, y, z));
                    if (other.is(state.getBlock())) {
                        neighbors |= bit(x, y, z);
                    }
                }
            }
        }

        List<BlockStateModelPart> parts = new ArrayList<>();
        delegate.collectParts(level, pos, state, random, parts);
        for (BlockStateModelPart part : parts) {
            List<List<BakedQuad>> faces = new ArrayList<>(7);
            // Six culled faces in Direction.values() order, then index 6 for the null direction,
            // which holds the quads that are never culled.
            for (int face = 0; face < 7; face++) {
                List<BakedQuad> quads = new ArrayList<>();
                Direction direction = face == 6 ? null : Direction.values()[face];
                for (BakedQuad quad : part.getQuads(direction)) {
                    // Rules are keyed by sprite name, and quads whose sprite has no rule pass
                    // through unchanged and uncached.
                    SurfaceTextures.Rule rule = SurfaceTextures.get(quad.materialInfo().sprite().contents().name());
                    if (rule == null) {
                        quads.add(quad);
                        continue;
                    }
                    // Without a connected texture the mask is forced to 0, so every placement
                    // shares one cache entry for that quad.
                    int mask = rule.connectedTexture() == null ? 0 : SurfaceQuad.connectionMask(quad, neighbors);
                    quads.addAll(cache.computeIfAbsent(new QuadKey(quad, mask, false), key -> SurfaceQuad.transform(quad, rule, mask)));
                    // A glow layer is added on top of the base quads only when the glow texture
                    // has its own rule; the quad is retextured first and then split with the glow
                    // rule's own connected texture.
                    if (rule.glowTexture() != null) {
                        SurfaceTextures.Rule glow = SurfaceTextures.get(rule.glowTexture());
                        if (glow != null) {
                            int glowMask = glow.connectedTexture() == null ? 0 : SurfaceQuad.connectionMask(quad, neighbors);
                            quads.addAll(cache.computeIfAbsent(new QuadKey(quad, glowMask, true),
                                    key -> SurfaceQuad.transform(SurfaceQuad.retexture(quad, rule.glowTexture()), glow, glowMask)));
                        }
                    }
                }
                // Each face list is frozen before it is stored in the snapshot part.
                faces.add(List.copyOf(quads));
            }
            output.add(new SnapshotModelPart(List.copyOf(faces), part.particleMaterial(), part.useAmbientOcclusion()));
        }
    }

    @Override
    public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return delegate.materialFlags(level, pos, state) | 1;
    }

}
