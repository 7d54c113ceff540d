package mcjty.ariente.api;

import java.util.Map;

import net.minecraft.world.level.Level;

/** A block entity a city places and keeps: its state as a plain map, and its setup by the city. */
public interface ICityEquipment {

    /** The state to keep, or null for none. */
    Map<String, Object> save();

    /**
     * Restores the state from a map that save produced, with the same keys.
     */
    void load(Map<String, Object> data);

    /** Called when the city places the equipment; firstTime only the first time. */
    void setup(ICityAI cityAI, Level world, boolean firstTime);
}
