// Stand-in for NeoForge's client reload listener registration (mod bus): keeps them by id, in order.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddClientReloadListenersEvent extends Event implements IModBusEvent {
    public final Map<Identifier, SimplePreparableReloadListener<?>> listeners = new LinkedHashMap<>();

    public void addListener(Identifier id, SimplePreparableReloadListener<?> listener) { listeners.put(id, listener); }
}
