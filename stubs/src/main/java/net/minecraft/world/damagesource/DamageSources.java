// Stand-in for the game's damage source factory of a level. The host loads no damage types from data packs: a damage type is
// made from its key, its message id being the key's path.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(new Holder.Reference<>(key, new DamageType(key.identifier().getPath())), directEntity, causingEntity);
    }

    /**
     * A new fall source on each call; the game builds one for the level and hands that out.
     */
    public DamageSource fall() { return source(DamageTypes.FALL, null, null); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource thorns(Entity entity) { return source(DamageTypes.THORNS, entity, entity); }
}
