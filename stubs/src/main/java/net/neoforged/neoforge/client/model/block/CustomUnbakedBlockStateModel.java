// Stand-in for NeoForge's custom block state model, decoded by its codec and baked.
package net.neoforged.neoforge.client.model.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;

public interface CustomUnbakedBlockStateModel extends ResolvableModel {
    BlockStateModel bake(ModelBaker baker);
    MapCodec<? extends CustomUnbakedBlockStateModel> codec();
}
