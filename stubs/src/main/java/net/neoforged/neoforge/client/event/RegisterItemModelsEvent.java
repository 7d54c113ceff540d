// Stand-in for NeoForge's item model type registration (mod bus), into the model manager.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterItemModelsEvent extends Event implements IModBusEvent {
    private final ModelManager models;

    public RegisterItemModelsEvent(ModelManager models) { this.models = models; }

    public void register(Identifier id, MapCodec<? extends ItemModel.Unbaked> codec) { models.itemModelTypes.put(id, codec); }
}
