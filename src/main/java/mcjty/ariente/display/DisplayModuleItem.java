/*
 * Handles a display module held in the player's hand. Sneak-using it on a block asks the module
 * type whether that block can be linked. If it can, the server builds a link compound from the
 * dimension, packed position, face and block id, and hands it to the type. Sneak-using it in air
 * clears the link, and a plain use opens the settings hologram. Settings are read and written as
 * one whole section through config and editConfig, so a type changes them by mutating the compound
 * passed to its consumer. Opening the settings first gives the stack a random ModuleId if it has
 * none.
 */
package mcjty.ariente.display;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import mcjty.ariente.Ariente;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.varia.Messages;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Item for one display module. Its settings and link target live in the stack's "Display"
 * section; its ModuleId is stored at the top level of the item data.
 */
public class DisplayModuleItem extends Item {
    /**
     * Shared by every stack of this item; it supplies linking, sizing, the link tooltip and the
     * settings panel.
     */
    private final DisplayModuleType type;

    public DisplayModuleItem(Item.Properties properties, DisplayModuleType type) {
        // Capped at one per stack, since each stack carries its own settings, link and ModuleId.
        super(properties.stacksTo(1));
        this.type = type;
    }
    public DisplayModuleType type() { return type; }

    /**
     * An empty stack yields a fresh empty compound without touching item data, so callers can read
     * keys from it without checking for emptiness first.
     */
    public static CompoundTag config(ItemStack stack) {
        return stack.isEmpty() ? new CompoundTag() : ItemData.section(stack, "Display");
    }
    /**
     * Read-modify-write: the section is fetched, changed by the consumer and stored back under the
     * same key, so the consumer must make all its changes during the call.
     */
    public static void editConfig(ItemStack stack, Consumer<CompoundTag> change) {
        CompoundTag config = config(stack);
        change.accept(config);
        ItemData.setSection(stack, "Display", config);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player the item does nothing and passes the click on.
        if (player == null) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) {
            // Linking runs only on the server, but both sides return SUCCESS so they agree that
            // the click was consumed.
            if (!context.getLevel().isClientSide()) {
                BlockPos pos = context.getClickedPos();
                if (type.canLink(context.getLevel(), pos, context.getClickedFace())) {
                    CompoundTag link = new CompoundTag();
                    link.putString("Dimension", context.getLevel().dimension().identifier().toString());
                    link.putLong("Pos", pos.asLong());
                    link.putInt("Side", context.getClickedFace().get3DDataValue());
                    // The block's registry id is stored so that ModuleLink can later reject the
                    // link if a different block now stands at that position.
                    link.putString("Block", BuiltInRegistries.BLOCK.getKey(context.getLevel().getBlockState(pos).getBlock()).toString());
                    Messages.player(player, type.link(stack, link, context.getLevel().getBlockState(pos).getBlock().getName()), true);
                } else {
                    Messages.player(player, Component.literal("This module cannot link to that block."), true);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // On the client this call does nothing, because open checks the side itself.
        open(player, context.getHand());
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            // Sneak-use in air clears the link; a plain use opens the settings.
            if (player.isShiftKeyDown()) {
                type.clearLinks(stack);
                Messages.player(player, Component.literal("Module link cleared."), true);
            } else {
                open(player, hand);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private void open(Player player, InteractionHand hand) {
        if (!player.level().isClientSide()) {
            ItemStack stack = player.getItemInHand(hand);
            // The ModuleId is created lazily on first open and kept afterwards, so reopening the
            // settings never changes it.
            if (ItemData.get(stack).read("ModuleId", UUIDUtil.CODEC).isEmpty()) {
                ItemData.update(stack, data -> data.store("ModuleId", UUIDUtil.CODEC, UUID.randomUUID()));
            }
            // Sends the possibly changed stack to the client before the GUI opens.
            player.containerMenu.broadcastChanges();
            Ariente.guiHandler.openHoloGui(player, ModuleSettings.guiId(hand, false), 1);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> output, TooltipFlag flag) {
        // Adapts the consumer-based tooltip callback to the list-based overload below by
        // collecting lines first and then emitting them in order.
        List<Component> lines = new ArrayList<>();
        appendHoverText(stack, context, lines, flag);
        lines.forEach(output);
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.literal("Right click: configure | Aim at display: install").withStyle(ChatFormatting.AQUA));
        lines.add(Component.literal("Sneak + right click: link | In air: clear link").withStyle(ChatFormatting.GRAY));
        // The link line comes last and appears only when a link is stored.
        type.appendLinkTooltip(stack, lines);
    }
}
