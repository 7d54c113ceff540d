// Stand-in for NeoForge's standalone model made from one model id.
package net.neoforged.neoforge.client.model.standalone;

import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.resources.Identifier;

public record SimpleUnbakedStandaloneModel<T>(Identifier model, Baker<T> baker) {
    public static SimpleUnbakedStandaloneModel<QuadCollection> quadCollection(Identifier model) {
        return new SimpleUnbakedStandaloneModel<>(model, (m, b) -> m.bakeTopGeometry(m.getTopTextureSlots(), b, BlockModelRotation.IDENTITY));
    }

    public T bake(ModelBaker modelBaker) { return baker.bake(modelBaker.getModel(model), modelBaker); }

    public interface Baker<T> {
        T bake(ResolvedModel model, ModelBaker baker);
    }
}
