// Stand-in for NeoForge's render state extension: extra data by context key.
package net.neoforged.neoforge.client.renderstate;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

public abstract class BaseRenderState {
    private final Map<ContextKey<?>, Object> data = new HashMap<>();

    /** A null value removes the key. */
    public <T> void setRenderData(ContextKey<T> key, T value) {
        if (value == null) data.remove(key);
        else data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) { return (T) data.get(key); }
}
