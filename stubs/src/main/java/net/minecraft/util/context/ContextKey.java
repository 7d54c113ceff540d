// Stand-in for the game's typed key of context data (compared by identity).
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public final class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) { this.name = name; }

    public Identifier name() { return name; }
    @Override public String toString() { return "<" + name + ">"; }
}
