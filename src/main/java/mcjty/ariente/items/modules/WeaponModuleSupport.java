package mcjty.ariente.items.modules;

import java.util.Arrays;
import java.util.stream.Stream;

import mcjty.ariente.api.ArmorUpgradeType;
import mcjty.ariente.items.EnergyHolderItem;
import mcjty.ariente.items.ItemData;
import mcjty.lib.builder.TooltipBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The modules of held weapons (sabre, lance), run on the wielder's energy holder. */
public class WeaponModuleSupport {

    /** Power each switched-on module draws per tick while the weapon is wielded. */
    public static final int MODULE_UPKEEP = 1;

    public static TooltipBuilder createTooltipBuilder() {
        return new TooltipBuilder().info(TooltipBuilder.header(), TooltipBuilder.general("modules"));
    }

    /**
     * While the weapon is wielded (in the main hand, and two-handed where it must be) its switched-on
     * modules draw their upkeep; they stop working while the energy holder cannot pay it.
     */
    public static void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, boolean twoHanded) {
        // A false twoHanded skips the whole tick and leaves POWERED as it was. The main-hand test
        // compares identity, not equality.
        if (!twoHanded || !(entity instanceof LivingEntity wielder) || wielder.getMainHandItem() != stack) {
            return;
        }
        CompoundTag tag = ItemData.get(stack);
        // Three switched-on modules draw 3 a tick.
        long upkeep = MODULE_UPKEEP * Arrays.stream(ArmorUpgradeType.values()).filter(t -> tag.getBooleanOr(t.getModuleKey(), false)).count();
        // With no modules switched on, nothing is drawn and the weapon counts as powered.
        boolean powered = upkeep == 0 || draw(wielder, upkeep);
        // Writes only on a change, so the item's data is not rewritten every tick.
        if (powered != tag.getBooleanOr(ModuleSupport.POWERED, true)) {
            ItemData.update(stack, t -> t.putBoolean(ModuleSupport.POWERED, powered));
        }
    }

    /**
     * Takes power from a held energy holder, else the first one in the inventory, burning fuel
     * pairs into its charge when it falls short.
     */
    private static boolean draw(LivingEntity wielder, long amount) {
        // A wielder that is not a player is searched only in its hands.
        Stream<ItemStack> carried = wielder instanceof Player player ? player.getInventory().getNonEquipmentItems().stream() : Stream.empty();
        ItemStack holder = Stream.concat(Stream.of(wielder.getMainHandItem(), wielder.getOffhandItem()), carried)
                .filter(s -> s.getItem() instanceof EnergyHolderItem).findFirst().orElse(null);
        if (holder == null) {
            return false;
        }
        CompoundTag tag = ItemData.get(holder);
        long charge = tag.getLongOr("charge", 0);
        int negarite = tag.getIntOr("negarite", 0), posirite = tag.getIntOr("posirite", 0);
        // Burns pairs only until the charge covers the amount. With charge 0 and amount 3, one
        // pair gives 1000, leaving 997 after the draw.
        for (; charge < amount && negarite > 0 && posirite > 0; negarite--, posirite--) {
            charge += EnergyHolderItem.powerCapacity();
        }
        if (charge < amount) {
            // Returns before writing, so when the charge falls short no fuel is used up.
            return false;
        }
        tag.putLong("charge", charge - amount);
        tag.putInt("negarite", negarite);
        tag.putInt("posirite", posirite);
        // Written back because the tag is a copy.
        ItemData.set(holder, tag);
        return true;
    }
}
