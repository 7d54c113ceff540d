// Stand-in for the game's baked geometry of a model.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public class QuadCollection {
    private final List<BakedQuad> all;

    public QuadCollection(List<BakedQuad> all) { this.all = List.copyOf(all); }

    public List<BakedQuad> getAll() { return all; }
}
