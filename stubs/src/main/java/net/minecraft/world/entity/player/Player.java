// Stand-in for the game's player: inventory, abilities, sneaking, item cooldowns, stats and the messages it was sent;
// its tick counts cooldowns down and, on the server, ticks the items it carries.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final net.minecraft.world.inventory.AbstractContainerMenu inventoryMenu = new net.minecraft.world.inventory.AbstractContainerMenu();
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;
    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    /** How often each stat was awarded. */
    public final java.util.Map<net.minecraft.stats.Stat<?>, Integer> stats = new java.util.HashMap<>();
    private final String name;
    private boolean shiftKeyDown;
    private boolean creative;
    /** Chat (false) and action-bar (true) messages in the order they were shown. */
    public final List<String> shownMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        attributes.put(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, 1.0);
    }

    public net.minecraft.world.item.ItemCooldowns getCooldowns() { return cooldowns; }
    public void awardStat(net.minecraft.stats.Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (!(level() instanceof net.minecraft.server.level.ServerLevel server)) return;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, server, this, i == inventory.getSelectedSlot() ? EquipmentSlot.MAINHAND : null);
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (slot != EquipmentSlot.MAINHAND && !stack.isEmpty()) stack.getItem().inventoryTick(stack, server, this, slot);
        }
    }

    public Inventory getInventory() { return inventory; }
    public String getScoreboardName() { return name; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; abilities.instabuild = creative; }
    public Abilities getAbilities() { return abilities; }
    public boolean mayUseItemAt(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) { return abilities.mayBuild; }
    public double blockInteractionRange() { return creative ? 5.0 : 4.5; }

    public boolean isWithinBlockInteractionRange(net.minecraft.core.BlockPos pos, double buffer) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - pos.getX() - 1), 0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - pos.getY() - 1), 0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - pos.getZ() - 1), 0);
        double range = blockInteractionRange() + buffer;
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    /** The block the player looks at within range, from the eyes along the view. */
    public net.minecraft.world.phys.HitResult pick(double range, float partialTicks, boolean fluids) {
        Vec3 eye = getEyePosition();
        // partialTicks and fluids are ignored here; the game stops at fluids when fluids is true.
        return level().clip(eye, eye.add(Vec3.directionFromRotation(getXRot(), getYRot()).scale(range)));
    }

    /** Throws the stack out in front of the player as an item entity. */
    public net.minecraft.world.entity.item.ItemEntity drop(ItemStack stack, boolean randomly, net.minecraft.util.Prediction prediction) {
        if (stack.isEmpty()) return null;
        // randomly and prediction are ignored and the item gets no motion; the game throws it
        // forward, or in a random direction.
        net.minecraft.world.entity.item.ItemEntity entity = new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
    public boolean hasInfiniteMaterials() { return creative; }
    /**
     * Always false here; the game asks the player's game mode.
     */
    public boolean isSpectator() { return false; }

    public void displayClientMessage(Component message, boolean actionBar) {
        shownMessages.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    @Override public float getEyeHeight() { return shiftKeyDown ? 1.27F : 1.62F; }
    @Override public Vec3 getVehicleAttachmentPoint(net.minecraft.world.entity.Entity vehicle) { return new Vec3(0, 0.6, 0); }
    /** Whether this is the client's own player. */
    public boolean isLocalPlayer() { return false; }
    /** Players are moved by their client; the host's player stays where it is put. */
    @Override protected void travel() { }

    /** Sneaking gets the player off its vehicle. */
    @Override
    public void rideTick() {
        if (!level().isClientSide() && isShiftKeyDown() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
        } else {
            super.rideTick();
        }
    }

    /** A melee hit with its attack damage, unless the held item cancels it (NeoForge's onLeftClickEntity) or the target handles the attack itself. */
    public void attack(net.minecraft.world.entity.Entity target) {
        ItemStack held = getMainHandItem();
        // Only the base attack damage hits here; the game adds the held item's modifiers, critical
        // hits and the attack cooldown's scaling.
        if (!held.getItem().onLeftClickEntity(held, this, target) && !target.skipAttackInteraction(this) && level() instanceof net.minecraft.server.level.ServerLevel server)
            target.hurtServer(server, server.damageSources().playerAttack(this), (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
    }
}
