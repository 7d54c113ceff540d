/*
 * Raises the looting level of an attacker's main-hand weapon only while one damage call runs. hurt
 * stores the weapon and level in a thread-local, applies the damage, and then restores whatever
 * was stored before, so nested calls unwind correctly. While damage is being applied, the
 * enchantment-level handler matches the stored stack by reference and upgrades its looting.
 */
package mcjty.ariente.entities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.enchanting.GetEnchantmentLevelEvent;

@EventBusSubscriber(modid = "ariente")
public final class LanceLooting {
    // Looting bonus applied to the attacker's weapon while a hurt call is in progress
    private static final ThreadLocal<Shot> ACTIVE = new ThreadLocal<>();

    private LanceLooting() {
    }

    /**
     * The bonus is set only for a living attacker with a positive level. Otherwise the damage is
     * applied unchanged. The cast to ServerLevel means this must run on the server.
     */
    public static boolean hurt(Entity target, DamageSource source, float damage, int level) {
        Shot previous = ACTIVE.get();
        try {
            if (source.getEntity() instanceof LivingEntity attacker && level > 0)
                ACTIVE.set(new Shot(attacker.getMainHandItem(), level));
            return target.hurtServer((ServerLevel) target.level(), source, damage);
        } finally {
            // The previous value is restored even if hurtServer throws, so a failure cannot leave
            // the bonus stuck on this thread.
            if (previous == null) ACTIVE.remove(); else ACTIVE.set(previous);
        }
    }

    @SubscribeEvent
    public static void enchantmentLevel(GetEnchantmentLevelEvent event) {
        Shot active = ACTIVE.get();
        // Uses reference equality, so only the exact held stack instance is affected, not copies
        // of it.
        if (active != null && event.getStack() == active.weapon() && event.isTargetting(Enchantments.LOOTING))
            event.getHolder(Enchantments.LOOTING).ifPresent(looting ->
                    event.getEnchantments().upgrade(looting, active.level()));
    }

    private record Shot(ItemStack weapon, int level) {
    }
}
