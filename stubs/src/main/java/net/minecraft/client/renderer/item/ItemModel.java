// Stand-in for the game's item model: fills an item render state for a stack.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4fc;

public interface ItemModel {
    void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext context,
                ClientLevel level, ItemOwner owner, int seed);

    interface Unbaked extends ResolvableModel {
        ItemModel bake(BakingContext context, Matrix4fc transform);
        MapCodec<? extends Unbaked> type();
    }

    record BakingContext(ModelBaker blockModelBaker) {
    }
}
