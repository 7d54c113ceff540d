// Stand-in for the loader's InterModEnqueueEvent, fired by the host during loading.
package net.neoforged.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
