// Stand-in for the game's living entity: health and the items held and worn; damage with the game's invulnerable
// ticks, death, fall damage, and (on the server, for all but players) motion under gravity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity implements ItemOwner {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float yBodyRot;
    private float yHeadRot;
    public int invulnerableTime;
    private float lastHurt;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
        blocksBuilding = true;
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }
    public float getMaxHealth() { return 20; }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    /** A hit makes it invulnerable for 20 ticks; in the first 10 of them it only takes what exceeds that hit. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || amount <= 0 || invulnerableTime > 10 && amount <= lastHurt) return false;
        if (invulnerableTime > 10) {
            setHealth(health - (amount - lastHurt));
        } else {
            invulnerableTime = 20;
            setHealth(health - amount);
        }
        lastHurt = amount;
        return true;
    }

    @Override
    protected void causeFallDamage(double distance) {
        int damage = Mth.ceil(distance - 3);
        if (damage > 0 && level() instanceof ServerLevel server) hurtServer(server, server.damageSources().fall(), damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (level().isClientSide()) return;
        if (health <= 0) {
            if (++deathTime >= 20) remove(RemovalReason.KILLED);
        } else if (!isPassenger()) {
            travel();
        }
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        output.store("Health", com.mojang.serialization.Codec.FLOAT, health);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        health = input.read("Health", com.mojang.serialization.Codec.FLOAT).orElse(getMaxHealth());
    }

    /** Moves by its motion, then gravity and drag (more on the ground) change the motion. */
    protected void travel() {
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double drag = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * drag, (v.y - 0.08) * 0.98, v.z * drag);
    }
}
