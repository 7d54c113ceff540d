// Stand-in for the game's pig: a mob of 10 health, a target to shoot at; killed, it drops a porkchop and one more per
// looting level of its killer's weapon.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() { return 10; }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        int looting = source.getEntity() instanceof LivingEntity killer ? EnchantmentHelper.getItemEnchantmentLevel(
                BuiltInRegistries.ENCHANTMENT.get(Enchantments.LOOTING.identifier()).orElseThrow(), killer.getMainHandItem()) : 0;
        // A fixed count here; the game drops one to three porkchops, more with looting.
        spawnAtLocation(level, new ItemStack(Items.PORKCHOP, 1 + looting));
    }
}
