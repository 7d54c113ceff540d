// Stand-in for NeoForge's custom block state model type registration (mod bus), into the model manager.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.block.CustomUnbakedBlockStateModel;

public class RegisterBlockStateModels extends Event implements IModBusEvent {
    private final ModelManager models;

    public RegisterBlockStateModels(ModelManager models) { this.models = models; }

    public void registerModel(Identifier id, MapCodec<? extends CustomUnbakedBlockStateModel> codec) { models.blockStateModelTypes.put(id, codec); }
}
