// Stand-in for the game's render properties of an item model: its particle material.
package net.minecraft.client.renderer.item;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;

public record ModelRenderProperties(Material.Baked particle) {
    public static ModelRenderProperties fromResolvedModel(ModelBaker baker, ResolvedModel model, TextureSlots slots) {
        return new ModelRenderProperties(new Material.Baked(model.particle(slots), false));
    }
}
