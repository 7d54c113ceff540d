/*
 * Keeps hidden mob effects on an entity while power suit pieces have working upgrades: night
 * vision and invisibility from the helmet, regeneration from the chestpiece. tick runs each
 * update, which tracks in a weak per-entity map the exact instance the suit applied. It refreshes
 * that instance when half its time is gone and forgets it once something else changes it. Only
 * owned instances are removed, restoring any effect that was hidden beneath them. clear drops all
 * tracking for an entity and removes the effects it still owns.
 */
package mcjty.ariente.items.armor;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import mcjty.ariente.api.ArmorUpgradeType;
import mcjty.ariente.items.modules.ModuleSupport;
import mcjty.ariente.setup.Registration;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class PowerSuitEffects {

    /**
     * Per entity, the instance the suit last applied or confirmed for each effect. Weak keys let
     * entities be collected, and update drops empty inner maps.
     */
    private static final Map<LivingEntity, Map<Holder<MobEffect>, OwnedEffect>> EFFECTS = new WeakHashMap<>();

    public static void tick(LivingEntity entity) {
        // Amplifiers are zero-based, so these are night vision II, invisibility II and
        // regeneration III.
        update(entity, EquipmentSlot.HEAD, ArmorUpgradeType.NIGHTVISION, MobEffects.NIGHT_VISION, 400, 1);
        update(entity, EquipmentSlot.HEAD, ArmorUpgradeType.INVISIBILITY, MobEffects.INVISIBILITY, 200, 1);
        update(entity, EquipmentSlot.CHEST, ArmorUpgradeType.REGENERATION, MobEffects.REGENERATION, 100, 2);
    }

    private static void update(LivingEntity entity, EquipmentSlot slot, ArmorUpgradeType upgrade,
                               Holder<MobEffect> effect, int duration, int amplifier) {
        ItemStack stack = entity.getItemBySlot(slot);
        boolean active = entity.isAlive()
                && stack.is(slot == EquipmentSlot.HEAD ? Registration.POWERSUIT_HEAD.get() : Registration.POWERSUIT_CHEST.get())
                && ModuleSupport.hasWorkingUpgrade(stack, upgrade);

        Map<Holder<MobEffect>, OwnedEffect> ownedEffects = EFFECTS.computeIfAbsent(entity, k -> new HashMap<>());
        OwnedEffect owned = ownedEffects.get(effect);
        MobEffectInstance current = entity.getEffect(effect);
        if (owned != null && !owned.matches(current)) {
            // The player removed or altered the effect, so do not restore any stale hidden effect.
            ownedEffects.remove(effect);
            owned = null;
        }

        if (!active) {
            if (owned != null) {
                removeOwnedEffect(entity, effect);
                ownedEffects.remove(effect);
            }
        } else if (current == null || owned != null) {
            // Refreshes once half the duration is left, for example night vision is reapplied at
            // 200 of 400 ticks. The three false flags make the effect non-ambient and hidden,
            // which matches() requires.
            if (current == null || current.getDuration() <= duration / 2) {
                entity.addEffect(new MobEffectInstance(effect, duration, amplifier, false, false, false));
                // Re-read because addEffect may merge into the instance already present rather
                // than store the new object, and matches() compares by identity.
                current = entity.getEffect(effect);
            }
            if (current != null) {
                // The current duration is stored on every tick, so if something else later
                // lengthens the effect, the instance stops matching.
                ownedEffects.put(effect, new OwnedEffect(current, current.getDuration(), amplifier));
            }
        }
        if (ownedEffects.isEmpty()) {
            EFFECTS.remove(entity);
        }
    }

    public static void clear(LivingEntity entity) {
        Map<Holder<MobEffect>, OwnedEffect> ownedEffects = EFFECTS.remove(entity);
        if (ownedEffects != null) {
            ownedEffects.forEach((effect, owned) -> {
                if (!owned.matches(entity.getEffect(effect))) {
                    // The effect is no longer the one the suit applied, so leave it alone.
                    return;
                }
                removeOwnedEffect(entity, effect);
            });
        }
    }

    private static void removeOwnedEffect(LivingEntity entity, Holder<MobEffect> effect) {
        RegistryOps<Tag> ops = entity.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // The effect is always present here because both callers first check matches(), which
        // needs the same non-null instance. Encoding it exposes the hidden effect that
        // removeEffect would discard along with it.
        CompoundTag oldTag = (CompoundTag) MobEffectInstance.CODEC.encodeStart(ops, entity.getEffect(effect)).getOrThrow();
        entity.removeEffect(effect);
        if (oldTag.contains("hidden_effect")) {
            // The hidden compound gets the outer id so the codec can parse it as a full effect. It
            // is only re-added if time remains.
            CompoundTag hiddenTag = oldTag.getCompoundOrEmpty("hidden_effect").copy();
            hiddenTag.put("id", oldTag.get("id"));
            MobEffectInstance hidden = MobEffectInstance.CODEC.parse(ops, hiddenTag).result().orElse(null);
            if (hidden != null && hidden.getDuration() > 0) {
                entity.addEffect(hidden);
            }
        }
    }

    private record OwnedEffect(MobEffectInstance instance, int duration, int amplifier) {
        /**
         * Identity plus the hidden flags and a duration no longer than recorded mark the instance
         * as the suit's own.
         */
        private boolean matches(MobEffectInstance effect) {
            // Only the unchanged, hidden instance that the suit applied counts as ours.
            return effect == instance
                    && effect.getAmplifier() == amplifier
                    && effect.getDuration() <= duration
                    && !effect.isAmbient()
                    && !effect.isVisible()
                    && !effect.showIcon();
        }
    }
}
