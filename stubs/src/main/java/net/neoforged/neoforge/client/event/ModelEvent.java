// Stand-in for NeoForge's model events (mod bus): standalone models are baked into the model
// manager as they are registered; ModifyBakingResult lets listeners replace baked models.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.resources.model.ModelManager;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;

public abstract class ModelEvent extends Event implements IModBusEvent {
    protected final ModelManager models;

    protected ModelEvent(ModelManager models) { this.models = models; }

    public static class RegisterStandalone extends ModelEvent {
        public RegisterStandalone(ModelManager models) { super(models); }

        public <T> void register(StandaloneModelKey<T> key, SimpleUnbakedStandaloneModel<T> model) { models.standaloneModels.put(key, model.bake(models)); }
    }

    public static class ModifyBakingResult extends ModelEvent {
        public ModifyBakingResult(ModelManager models) { super(models); }

        public ModelManager.BakingResult getBakingResult() { return models.bakingResult; }
    }
}
