// Stand-in for the game's entity type.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>();
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>();
}
