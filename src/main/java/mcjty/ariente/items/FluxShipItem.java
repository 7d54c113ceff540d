/*
 * Places a flux ship entity against the clicked face of a block, carrying over the charge stored
 * on the item. getCharge reads that value clamped to 0..1200000 and feeds both placement and the
 * tooltip percentage. Permission and free space are checked on both sides, while naming, spawning
 * and consuming the item happen only on the server.
 */
package mcjty.ariente.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mcjty.ariente.entities.fluxship.FluxShipEntity;
import mcjty.ariente.varia.Messages;
import mcjty.lib.builder.TooltipBuilder;
import mcjty.lib.tooltips.ITooltipSettings;
import mcjty.lib.varia.Tools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class FluxShipItem extends Item implements ITooltipSettings {

    /**
     * Header plus the placement and charging lines, shown before the charge line.
     */
    private final TooltipBuilder tooltipBuilder = new TooltipBuilder()
            .info(
                    TooltipBuilder.header(),
                    TooltipBuilder.general("placement"),
                    TooltipBuilder.general("charging")
            );

    public FluxShipItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        appendHoverText(stack, context, lines, flag);
        lines.forEach(consumer);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltipBuilder.makeTooltip(Tools.getId(this), stack, tooltip, flag);
        int charge = getCharge(stack);
        // Charge as a whole percentage of 1200000: 300000 shows 25 and 600000 shows 50.
        tooltip.add(Component.translatable("message.ariente.ship_charge", Math.round(100.0f * charge / 1200000.0f)));
    }

    /**
     * A stack without item data reads as 0; a stored value outside 0..1200000 is clamped into that
     * range.
     */
    public static int getCharge(ItemStack stack) {
        if (!ItemData.has(stack)) {
            return 0;
        }

        return Mth.clamp(ItemData.get(stack).getIntOr("FluxShipCharge", 0), 0, 1200000);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level world = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.FAIL;
        }
        // The ship goes into the block next to the clicked face, not into the clicked block
        // itself.
        BlockPos target = pos.relative(context.getClickedFace());
        if (!player.mayUseItemAt(target, context.getClickedFace(), context.getItemInHand())) {
            Messages.player(player, Component.translatable("message.ariente.flux_ship.placement_failed"), true);
            return InteractionResult.FAIL;
        }

        ItemStack stack = context.getItemInHand();
        // Centred horizontally on the target block and raised 0.0625 above its base.
        FluxShipEntity fluxShip = FluxShipEntity.create(world, target.getX() + 0.5D, target.getY() + 0.0625D, target.getZ() + 0.5D);
        fluxShip.setYRot(player.getYRot());
        fluxShip.setCharge(getCharge(stack));
        // The collision test runs on both sides, so the client also fails when the space is
        // blocked.
        if (!world.noCollision(fluxShip, fluxShip.getBoundingBox())) {
            Messages.player(player, Component.translatable("message.ariente.flux_ship.no_space"), true);
            return InteractionResult.FAIL;
        }

        if (!world.isClientSide()) {
            if (stack.has(DataComponents.CUSTOM_NAME)) {
                fluxShip.setCustomName(stack.getHoverName());
            }
            // The item is consumed only after the level accepts the entity, so a rejected spawn
            // keeps the stack.
            if (!world.addFreshEntity(fluxShip)) {
                Messages.player(player, Component.translatable("message.ariente.flux_ship.placement_failed"), true);
                return InteractionResult.FAIL;
            }
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
