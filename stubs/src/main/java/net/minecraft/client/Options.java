// Stand-in for the game's options: the key mappings (the game's sneak key, which gets a player off its vehicle,
// and those mods register).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyShift));
}
