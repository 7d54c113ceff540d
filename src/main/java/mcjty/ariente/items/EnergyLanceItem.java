/*
 * Turns the held item into a two-handed laser weapon. A right click in the main hand with an empty
 * off hand spawns a lance shot through fire, and getShotDamage derives the shot's damage from the
 * shooter's attack damage and any power upgrade. canFire is the shared two-handed rule, checked by
 * use, fire and the arm-pose hook, and mirrored in the flag passed to the module tick. use applies
 * the cooldown and statistic only after fire reports that the shot entity was added.
 */
package mcjty.ariente.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mcjty.ariente.api.ArmorUpgradeType;
import mcjty.ariente.api.ISoldier;
import mcjty.ariente.entities.LaserEntity;
import mcjty.ariente.items.modules.ModuleSupport;
import mcjty.ariente.items.modules.WeaponModuleSupport;
import mcjty.ariente.varia.Messages;
import mcjty.lib.builder.TooltipBuilder;
import mcjty.lib.tooltips.ITooltipSettings;
import mcjty.lib.varia.Tools;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class EnergyLanceItem extends Item implements ITooltipSettings {

    /**
     * Applied as the last step of getShotDamage, after the upgrade factor and any soldier minimum.
     */
    public static final float DAMAGE_MULTIPLIER = 1.3f;
    /**
     * Cooldown length in ticks, added by use only after a successful shot.
     */
    public static final int SHOT_INTERVAL = 20;
    public static final float RANGE = 24;

    private final TooltipBuilder tooltipBuilder = WeaponModuleSupport.createTooltipBuilder();

    public EnergyLanceItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * Requires the lance in the main hand and nothing in the off hand; both must hold for a shot
     * or for the crossbow-style pose.
     */
    public static boolean canFire(LivingEntity shooter) {
        return shooter.getMainHandItem().getItem() instanceof EnergyLanceItem
                && shooter.getOffhandItem().isEmpty();
    }

    /**
     * The POWER upgrade doubles the flat bonus and the soldier floor, but not the attribute part.
     * Example: attack damage 1 gives (1 + 12) * 1.3 = 16.9 without the upgrade and (1 + 24) * 1.3
     * = 32.5 with it.
     */
    public static float getShotDamage(LivingEntity shooter) {
        float factor = 1.0f;
        if (ModuleSupport.hasWorkingUpgrade(shooter.getMainHandItem(), ArmorUpgradeType.POWER)) {
            factor = 2.0f;
        }
        float sabreDamage = (float) shooter.getAttributeValue(Attributes.ATTACK_DAMAGE) + 12 * factor;
        // Soldiers never deal less than their minimum, scaled by the same factor, before the final
        // multiplier.
        if (shooter instanceof ISoldier soldier) {
            sabreDamage = Math.max(sabreDamage, soldier.getMinimumSabreDamage() * factor);
        }
        return sabreDamage * DAMAGE_MULTIPLIER;
    }

    /**
     * Returns false on the client, when the two-handed rule fails, or when the direction is nearly
     * zero and gives no usable heading; otherwise reports whether the level accepted the new shot.
     * It sets no cooldown, so callers must pace shots themselves.
     */
    public static boolean fire(LivingEntity shooter, Vec3 direction) {
        if (shooter.level().isClientSide() || !canFire(shooter) || direction.lengthSqr() < 0.0000001) {
            return false;
        }
        return shooter.level().addFreshEntity(LaserEntity.createLanceShot(
                shooter.level(), shooter, direction, getShotDamage(shooter)));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.getItemInHand(hand);
        // Using it from the off hand, or with the off hand filled, shows the two-handed notice and
        // fails.
        if (hand != InteractionHand.MAIN_HAND || !canFire(player)) {
            Messages.player(player, Component.translatable("message.ariente.energy_lance.two_handed"), true);
            return InteractionResult.FAIL;
        }
        if (player.getCooldowns().isOnCooldown(player.getItemInHand(hand))) {
            return InteractionResult.FAIL;
        }
        // Only the server fires; the client still returns CONSUME so the use is acknowledged on
        // both sides.
        if (!level.isClientSide()) {
            if (fire(player, player.getLookAngle())) {
                player.getCooldowns().addCooldown(player.getItemInHand(hand), SHOT_INTERVAL);
                player.awardStat(Stats.ITEM_USED.get(this));
            }
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        return !player.getOffhandItem().isEmpty();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        appendHoverText(stack, context, lines, flag);
        lines.forEach(consumer);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltipBuilder.makeTooltip(Tools.getId(this), stack, tooltip, flag);
        // The two-handed notice always ends the tooltip, after the module lines.
        tooltip.add(Component.translatable("message.ariente.energy_lance.two_handed"));
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot itemSlot) {
        // The last argument tells the module code whether the holder meets the empty off-hand
        // rule; holders that are not living entities pass false.
        WeaponModuleSupport.inventoryTick(stack, level, entity,
                entity instanceof LivingEntity living && living.getOffhandItem().isEmpty());
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // Null in every other case leaves the pose to the default handling.
                return hand == InteractionHand.MAIN_HAND && EnergyLanceItem.canFire(entity)
                        ? HumanoidModel.ArmPose.CROSSBOW_HOLD
                        : null;
            }
        });
    }

}
