// Stand-in for the game's entity type: its size and, for the ones that can be summoned, its factory (registered by id).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(null, 0.6f, 1.8f);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>(null, 0.25f, 0.25f);
    public static final EntityType<net.minecraft.world.entity.animal.Pig> PIG = register("pig", net.minecraft.world.entity.animal.Pig::new, 0.9f, 0.9f);
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType() {
        this(null, 0, 0);
    }

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(factory, width, height));
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    /** A new entity of this type in the level (not yet added), or null when it cannot be made that way. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
