/*
 * Model loader with no settings: its unit codec reads and writes no fields, and each bake returns
 * a new GenericCableBakedModel.
 */
package mcjty.ariente.cables;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.neoforged.neoforge.client.model.block.CustomUnbakedBlockStateModel;

public record CableModelLoader() implements CustomUnbakedBlockStateModel {
    /**
     * Every decode yields a new empty loader, and every encode writes nothing.
     */
    public static final MapCodec<CableModelLoader> CODEC = MapCodec.unit(CableModelLoader::new);

    @Override
    public BlockStateModel bake(ModelBaker baker) {
        return new GenericCableBakedModel();
    }

    /**
     * No models are requested from the resolver, so baking depends on none.
     */
    @Override
    public void resolveDependencies(ResolvableModel.Resolver resolver) {
    }

    @Override
    public MapCodec<CableModelLoader> codec() {
        return CODEC;
    }
}
