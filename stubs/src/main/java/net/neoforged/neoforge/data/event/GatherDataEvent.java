// Stand-in for the loader's data-generation event: mods add their data providers to the generator.
package net.neoforged.neoforge.data.event;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.DataProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class GatherDataEvent extends Event implements IModBusEvent {
    private final DataGenerator generator;

    protected GatherDataEvent(DataGenerator generator) {
        this.generator = generator;
    }

    public <T extends DataProvider> T createProvider(DataProvider.Factory<T> factory) {
        return generator.addProvider(factory);
    }

    /** Fired for the client side's data: assets such as textures and models. */
    public static class Client extends GatherDataEvent {
        public Client(DataGenerator generator) {
            super(generator);
        }
    }
}
