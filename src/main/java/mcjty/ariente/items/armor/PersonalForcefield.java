/*
 * Cuts incoming damage on the server for a living entity whose chest slot holds the power suit
 * chestpiece with a working forcefield upgrade. absorb receives each pre-damage event and picks a
 * rate by damage type. Explosion, projectile and magic hits go through absorbRanged, which starts
 * a cooldown stored in the entity's persistent data and sends that state to tracking players and
 * the entity itself. While the cooldown runs, those ranged rates are halved. Other damage that
 * armor can stop is halved without touching the cooldown, and a direct living attacker takes half
 * the original damage back as thorns.
 */
package mcjty.ariente.items.armor;

import mcjty.ariente.api.ArmorUpgradeType;
import mcjty.ariente.items.modules.ModuleSupport;
import mcjty.ariente.setup.Registration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class PersonalForcefield {
    private static final String COOLDOWN_UNTIL = "arienteForcefieldCooldownUntil";
    private static final String LAST_HIT = "arienteForcefieldLastHit";
    private static final int MIN_COOLDOWN_TICKS = 10;
    /**
     * Cooldown length per point of absorbed damage (50 ticks per 30 damage). absorbRanged rounds
     * the result up and never goes below MIN_COOLDOWN_TICKS.
     */
    private static final float TICKS_PER_DAMAGE = 50f / 30f;

    public static boolean isActive(LivingEntity entity) {
        ItemStack stack = entity.getItemBySlot(EquipmentSlot.CHEST);
        return entity.isAlive()
                && !entity.isSpectator()
                && stack.is(Registration.POWERSUIT_CHEST.get())
                && ModuleSupport.hasWorkingUpgrade(stack, ArmorUpgradeType.FORCEFIELD);
    }

    /**
     * Defaults to 0 when no hit was ever recorded, which isCoolingDown reads as already expired.
     */
    public static long getCooldownUntil(LivingEntity entity) {
        return entity.getPersistentData().getLongOr(COOLDOWN_UNTIL, 0L);
    }

    public static long getLastHit(LivingEntity entity) {
        return entity.getPersistentData().getLongOr(LAST_HIT, 0L);
    }

    public static boolean isCoolingDown(LivingEntity entity) {
        return getCooldownUntil(entity) > entity.level().getGameTime();
    }

    public static void updateState(LivingEntity entity, long cooldownUntil, long lastHit) {
        CompoundTag data = entity.getPersistentData();
        data.putLong(COOLDOWN_UNTIL, cooldownUntil);
        data.putLong(LAST_HIT, lastHit);
    }

    public static void absorb(LivingDamageEvent.Pre event) {
        LivingEntity entity = event.getEntity();
        float damage = event.getNewDamage();
        // Damage is only changed on the logical server, and a zero or negative amount needs no
        // absorption.
        if (entity.level().isClientSide() || damage <= 0F || !isActive(entity)) {
            return;
        }

        DamageSource source = event.getSource();
        boolean coolingDown = isCoolingDown(entity);
        // Explosion is checked first, so a source that is also tagged as a projectile gets the
        // explosion rates.
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            absorbRanged(event, damage, coolingDown ? 0.4F : 0.8F);
        } else if (source.is(DamageTypeTags.IS_PROJECTILE) || source.getDirectEntity() instanceof Projectile
                || source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)) {
            // Projectiles and magic are fully absorbed unless the forcefield is cooling down.
            absorbRanged(event, damage, coolingDown ? 0.5F : 1.0F);
        } else if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            event.setNewDamage(damage * 0.5F);
            // Excluding thorns sources stops two suit wearers from reflecting onto each other.
            // Requiring the direct entity to be the causing entity skips hits dealt through
            // another entity, and hits from the wearer itself are not reflected.
            if (!source.is(DamageTypes.THORNS)
                    && source.getDirectEntity() instanceof LivingEntity attacker
                    && source.getEntity() == attacker
                    && attacker != entity) {
                attacker.hurt(entity.damageSources().thorns(entity), damage * 0.5F);
            }
        }
    }

    private static void absorbRanged(LivingDamageEvent.Pre event, float damage, float protection) {
        LivingEntity entity = event.getEntity();
        // Example: 10 damage at rate 1.0 absorbs 10 and leaves 0, with a cooldown of ceil(16.67) =
        // 17 ticks. At rate 0.5 it absorbs 5 and leaves 5, and ceil(8.33) = 9 is raised to 10.
        float absorbed = damage * protection;
        event.setNewDamage(damage - absorbed);
        int cooldownTicks = Math.max(MIN_COOLDOWN_TICKS, Mth.ceil(absorbed * TICKS_PER_DAMAGE));
        long gameTime = entity.level().getGameTime();
        // Each absorbed hit restarts the cooldown from the current tick, even if one was already
        // running.
        updateState(entity, gameTime + cooldownTicks, gameTime);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                entity,
                new PacketPersonalForcefield(entity.getId(), gameTime + cooldownTicks, gameTime));
    }
}
