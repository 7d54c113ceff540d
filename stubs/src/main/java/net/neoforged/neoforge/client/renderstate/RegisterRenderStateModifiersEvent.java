// Stand-in for NeoForge's render state modifier registration (mod bus): a modifier runs after
// extraction for every renderer of the given type.
package net.neoforged.neoforge.client.renderstate;

import java.util.function.BiConsumer;

import com.google.common.reflect.TypeToken;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {
    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            TypeToken<? extends EntityRenderer<? extends E, ? extends S>> rendererType, BiConsumer<E, S> modifier) {
        EntityRenderDispatcher.MODIFIERS.add(new EntityRenderDispatcher.Modifier(rendererType.getRawType(), modifier));
    }
}
