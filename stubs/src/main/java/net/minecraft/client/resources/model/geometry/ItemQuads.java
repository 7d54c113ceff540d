// Stand-in for the game's item quads, split into opaque and translucent ones.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public record ItemQuads(List<BakedQuad> solid, List<BakedQuad> translucent) {
    public static ItemQuads split(List<BakedQuad> quads) {
        return new ItemQuads(quads.stream().filter(q -> (q.materialInfo().flags() & 1) == 0).toList(),
                quads.stream().filter(q -> (q.materialInfo().flags() & 1) != 0).toList());
    }
}
