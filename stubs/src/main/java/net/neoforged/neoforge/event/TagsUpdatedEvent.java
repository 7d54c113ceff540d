// Stand-in for NeoForge's tags-updated event (game bus): fired after the server has (re)loaded and bound the tags.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
