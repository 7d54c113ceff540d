// Stand-in for the game's entity type: how its entities are made and loaded (the ones that can be summoned are
// registered by id), their size, and how often the server sends their position.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F, 2);
    /**
     * The game's ITEM can be made from its id; here, like PLAYER, it has no factory and is not
     * registered, so loading it gives null.
     */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>(null, 0.25F, 0.25F, 20);
    public static final EntityType<Pig> PIG = Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace("pig"),
            Builder.of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F).build(null));
    private final EntityFactory<T> factory;
    private final float width, height;
    private final int updateInterval;

    public EntityType() {
        this(null, 0, 0, 3);
    }

    private EntityType(EntityFactory<T> factory, float width, float height, int updateInterval) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.updateInterval = updateInterval;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int updateInterval() { return updateInterval; }

    /** A new entity of this type in the level (not yet added), or null when it cannot be made from its id (players, items). */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** A saved entity with its passengers riding it, or null when its type is unknown. */
    public static Entity loadEntityRecursive(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.tryParse(tag.getStringOr("id", "")));
        Entity entity = type == null ? null : type.create(level);
        if (entity == null) return null;
        entity.load(new ValueInput(tag, level.registryAccess()));
        tag.getListOrEmpty("Passengers").compoundStream().forEach(p -> {
            Entity passenger = loadEntityRecursive(p, level);
            if (passenger != null) passenger.startRiding(entity, true, false);
        });
        return entity;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped here; the game's entity type keeps it.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, 3);
        }
    }
}
