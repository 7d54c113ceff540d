// Stand-in for the game's damage source: the type of damage, what dealt it directly (a shot) and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.unwrapKey().filter(key::equals).isPresent();
    }

    public boolean is(net.minecraft.tags.TagKey<DamageType> tag) {
        return type.unwrapKey().filter(key -> net.minecraft.tags.TagLoader.contains(tag, key.identifier())).isPresent();
    }

    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
}
