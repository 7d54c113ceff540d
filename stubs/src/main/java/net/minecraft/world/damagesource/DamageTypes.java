// Stand-in for the game's damage type keys that the host and the mod deal.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player");
    ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
