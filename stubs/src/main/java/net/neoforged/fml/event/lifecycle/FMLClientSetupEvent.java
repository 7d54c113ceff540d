// Stand-in for the loader's FMLClientSetupEvent, fired by the host during loading.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
