// Stand-in for the game's mob: a living entity with a target.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /**
     * Nothing here sets the target, so it is always null; the game's mobs pick targets.
     */
    public LivingEntity getTarget() { return target; }
}
