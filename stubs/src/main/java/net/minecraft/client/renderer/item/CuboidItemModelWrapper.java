// Stand-in for the game's plain item model: one layer of baked quads with tints and a transform.
package net.minecraft.client.renderer.item;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class CuboidItemModelWrapper implements ItemModel {
    private final List<Integer> tints;
    private final ItemQuads quads;
    private final Vector3fc[] extents;
    private final ModelRenderProperties properties;
    private final Matrix4fc transform;

    public CuboidItemModelWrapper(List<Integer> tints, QuadCollection geometry, ModelRenderProperties properties, Matrix4fc transform) {
        this.tints = tints;
        this.quads = ItemQuads.split(geometry.getAll());
        this.extents = computeExtents(geometry.getAll());
        this.properties = properties;
        this.transform = new Matrix4f(transform);
    }

    /** The distinct corner positions of the quads. */
    public static Vector3fc[] computeExtents(List<BakedQuad> quads) {
        Set<Vector3fc> points = new LinkedHashSet<>();
        for (BakedQuad quad : quads) for (int i = 0; i < 4; i++) points.add(new Vector3f(quad.position(i)));
        return points.toArray(Vector3fc[]::new);
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext context,
                       ClientLevel level, ItemOwner owner, int seed) {
        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        // The tints are fixed colours handed to each layer as they stand, whereas the game works
        // each tint out from the stack, level and owner.
        layer.setQuads(quads, tints.stream().mapToInt(Integer::intValue).toArray(), transform, properties);
        layer.setExtents(() -> extents);
        if (item.hasFoil()) layer.setFoilType(ItemStackRenderState.FoilType.STANDARD);
    }
}
