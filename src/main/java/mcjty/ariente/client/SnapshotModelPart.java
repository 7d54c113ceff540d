/*
 * Builds a model part from fixed quad lists and picks one by direction. unculled places all quads
 * in the last slot with ambient occlusion on, and materialFlags merges the material flags of every
 * quad in every slot.
 */
package mcjty.ariente.client;

import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

/// A model part made of a fixed, pre-built quad list per face; index 6 holds
/// the unculled quads.
public record SnapshotModelPart(List<List<BakedQuad>> faces, Material.Baked particleMaterial,
                                boolean useAmbientOcclusion) implements BlockStateModelPart {
    public static SnapshotModelPart unculled(List<BakedQuad> quads, Material.Baked particle) {
        // List.copyOf takes an unmodifiable snapshot, so later edits to the caller's list don't
        // reach the part.
        return new SnapshotModelPart(List.of(List.of(), List.of(), List.of(), List.of(), List.of(), List.of(),
                List.copyOf(quads)), particle, true);
    }

    @Override
    public List<BakedQuad> getQuads(Direction direction) {
        // Direction ordinals run 0 to 5 and null maps to 6, so faces needs at least seven lists.
        return faces.get(direction == null ? 6 : direction.ordinal());
    }

    /**
     * Bitwise OR over all quads: one quad with flags 1 and another with 4 give 5; with no quads
     * the result is 0.
     */
    public int materialFlags() {
        int flags = 0;
        for (List<BakedQuad> face : faces)
            for (BakedQuad quad : face)
                flags |= quad.materialInfo().flags();
        return flags;
    }
}
