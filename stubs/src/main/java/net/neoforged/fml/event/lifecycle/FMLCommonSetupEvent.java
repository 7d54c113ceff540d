// Stand-in for the loader's FMLCommonSetupEvent, fired by the host during loading.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
