/*
 * Installs the circuit into a clicked machine block entity that accepts one, before the block's
 * own interaction runs, and consumes one item outside creative mode. Result messages are sent only
 * from the server, while both sides return SUCCESS so the click is handled here and goes no
 * further.
 */
package mcjty.ariente.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.varia.Messages;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

public class ExtremeCircuitItem extends Item {

    public ExtremeCircuitItem(Properties properties) {
        super(properties.stacksTo(64).rarity(Rarity.EPIC));
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        // PASS leaves the click to normal handling when there is no player, the player may not use
        // the item at that position, or the block is not a machine that accepts the circuit.
        if (player == null || !player.mayUseItemAt(context.getClickedPos(), context.getClickedFace(), stack)) {
            return InteractionResult.PASS;
        }
        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof ExtremeMachineTile machine)
                || !machine.acceptsExtremeCircuit()) {
            return InteractionResult.PASS;
        }
        if (!context.getLevel().isClientSide()) {
            // A false result takes the already-installed branch, and no item is consumed.
            if (machine.installExtremeCircuit()) {
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                Messages.player(player, Component.translatable("message.ariente.extreme_circuit.installed"), true);
            } else {
                Messages.player(player, Component.translatable("message.ariente.extreme_circuit.already_installed"), true);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        appendHoverText(stack, context, lines, flag);
        lines.forEach(consumer);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("message.ariente.extreme_circuit.tooltip"));
        tooltip.add(Component.translatable("message.ariente.extreme_circuit.recovery"));
    }
}
