// Stand-in for the loader's marker of events that go on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
