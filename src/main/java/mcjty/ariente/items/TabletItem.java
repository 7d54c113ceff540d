/*
 * Opens the mod's manual book on right click and shows a one-line tooltip. Only the server side
 * opens the book, through the Patchouli compatibility helper, while both sides return SUCCESS.
 */
package mcjty.ariente.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import mcjty.lib.compat.patchouli.PatchouliCompatibility;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class TabletItem extends Item {

    /**
     * Book id ariente:manual, passed to the helper when the tablet is used.
     */
    public static final Identifier MANUAL = Identifier.fromNamespaceAndPath("ariente", "manual");

    public TabletItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Nonnull
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // On the client nothing opens, yet the call still reports SUCCESS.
        if (player instanceof ServerPlayer serverPlayer) {
            PatchouliCompatibility.openBookGUI(serverPlayer, MANUAL);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        appendHoverText(stack, context, lines, flag);
        lines.forEach(consumer);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flags) {
        tooltip.add(Component.translatable("item.ariente.tablet.tooltip"));
    }
}
