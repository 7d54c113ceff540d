/*
 * Registers an operator-level "/ariente equip" command that outfits the calling player with a full
 * power armor set, an enhanced energy sabre, a full energy holder, an energy lance and a charged
 * flux ship. Each piece goes into a fixed equipment slot or a computed hotbar slot, and whatever
 * stack was there is handed back through placeItemBackInInventory instead of being overwritten.
 * The hotbar slots are chosen around the selected slot, which holds the sabre, so the command
 * never replaces the item just put in the main hand.
 */
package mcjty.ariente.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mcjty.ariente.api.ArmorUpgradeType;
import mcjty.ariente.items.EnergyHolderItem;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "ariente")
public class ModCommands {

    /**
     * Amount written into both the negarite and the posirite entries of the energy holder's data.
     */
    private static final int FUEL_PAIRS = 1_000_000;

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("ariente")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.literal("equip").executes(context -> equip(context.getSource()))));
    }

    private static int equip(CommandSourceStack source) throws CommandSyntaxException {
        // Fails with CommandSyntaxException when the command is run by a non-player source such as
        // the console, so nothing below runs in that case.
        ServerPlayer player = source.getPlayerOrException();
        equip(player, EquipmentSlot.HEAD, armor(Registration.POWERSUIT_HEAD.get()));
        ItemStack chest = armor(Registration.POWERSUIT_CHEST.get(), ArmorUpgradeType.REGENERATION);
        // The chest piece stores the forcefield module key as false, next to the regeneration
        // module enabled by armor().
        ItemData.update(chest, tag -> tag.putBoolean(ArmorUpgradeType.FORCEFIELD.getModuleKey(), false));
        equip(player, EquipmentSlot.CHEST, chest);
        equip(player, EquipmentSlot.LEGS, armor(Registration.POWERSUIT_LEGS.get()));
        equip(player, EquipmentSlot.FEET, armor(Registration.POWERSUIT_FEET.get(), ArmorUpgradeType.FEATHERFALLING));
        equip(player, EquipmentSlot.MAINHAND, new ItemStack(Registration.ENHANCED_ENERGY_SABRE.get()));
        // Clearing the offhand still passes its old stack through equip, so that item is returned
        // to the inventory rather than lost.
        equip(player, EquipmentSlot.OFFHAND, ItemStack.EMPTY);

        ItemStack holder = new ItemStack(Registration.ENERGY_HOLDER.get());
        // Each put is followed by a set, so the final set carries all four keys.
        CompoundTag tag = ItemData.get(holder);
        tag.putInt("negarite", FUEL_PAIRS);
        ItemData.set(holder, tag);
        tag.putInt("posirite", FUEL_PAIRS);
        ItemData.set(holder, tag);
        tag.putLong("chargeCapacity", EnergyHolderItem.powerCapacity());
        ItemData.set(holder, tag);
        // Charge equals capacity, so the holder starts fully charged.
        tag.putLong("charge", EnergyHolderItem.powerCapacity());
        ItemData.set(holder, tag);

        int selected = player.getInventory().getSelectedSlot();
        // The holder takes slot 0 unless slot 0 is the selected slot holding the sabre; then it
        // takes slot 1. Selected 0 gives holder slot 1, selected 4 gives holder slot 0.
        int holderSlot = selected == 0 ? 1 : 0;
        hotbar(player, holderSlot, holder);
        ItemStack fluxShip = new ItemStack(Registration.FLUX_SHIP.get());
        ItemData.update(fluxShip, shipTag -> shipTag.putInt("FluxShipCharge", 1200000));
        // Each remaining item takes the next free index, stepping over the selected and holder
        // slots. Selected 2 and holder 0 give the lance slot 1 and the ship slot 3; selected 0 and
        // holder 1 give slots 2 and 3.
        int slot = 0;
        for (ItemStack stack : new ItemStack[]{new ItemStack(Registration.ENERGY_LANCE.get()), fluxShip}) {
            // Skip the selected slot (it holds the sabre) and the energy holder's slot
            while (slot == selected || slot == holderSlot) {
                slot++;
            }
            hotbar(player, slot++, stack);
        }
        // Marking the inventory changed and broadcasting both the open menu and the inventory menu
        // pushes the new stacks to the client.
        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();
        player.inventoryMenu.broadcastChanges();
        // Passing true also lets the success message be logged to other operators.
        source.sendSuccess(() -> Component.translatable("command.ariente.equip.success"), true);
        return 1;
    }

    /**
     * Builds a piece of power armor with the energy and armor modules enabled, plus the given modules.
     */
    private static ItemStack armor(Item item, ArmorUpgradeType... modules) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = ItemData.get(stack);
        tag.putBoolean(ArmorUpgradeType.ENERGY.getModuleKey(), true);
        ItemData.set(stack, tag);
        tag.putBoolean(ArmorUpgradeType.ARMOR.getModuleKey(), true);
        ItemData.set(stack, tag);
        // With no extra modules only the energy and armor keys are set; each listed module adds
        // one more key set to true.
        for (ArmorUpgradeType type : modules) {
            tag.putBoolean(type.getModuleKey(), true);
            ItemData.set(stack, tag);
        }
        return stack;
    }

    /**
     * Puts the stack into the given equipment slot and returns what was there to the inventory.
     */
    private static void equip(ServerPlayer player, EquipmentSlot slot, ItemStack stack) {
        // The old stack is read before it is replaced, and may be empty when the slot was free.
        ItemStack previous = player.getItemBySlot(slot);
        player.setItemSlot(slot, stack);
        player.getInventory().placeItemBackInInventory(previous, Prediction.SERVER_ONLY);
    }

    /**
     * Works like the equipment version but on a raw inventory index; the new stack is set first,
     * so the displaced one is placed after the slot is already filled.
     */
    private static void hotbar(ServerPlayer player, int slot, ItemStack stack) {
        ItemStack previous = player.getInventory().getItem(slot);
        player.getInventory().setItem(slot, stack);
        player.getInventory().placeItemBackInInventory(previous, Prediction.SERVER_ONLY);
    }
}
