// Stand-in for the game's living entity: health, attributes, effects and the items held and worn; damage with the game's
// invulnerable ticks (through NeoForge's LivingDamageEvent.Pre), death with its loot, fall damage, and (on the server,
// for all but players) effects running out and motion under gravity.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

public abstract class LivingEntity extends Entity implements ItemOwner {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    /** Base values of the attributes this kind of entity sets; the others have their default. */
    protected final Map<Holder<Attribute>, Double> attributes = new HashMap<>();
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
    /**
     * Fixed here; the game reads the max health attribute.
     */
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
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getOrDefault(attribute, attribute.value().defaultValue()); }

    /** A new effect is kept; one it already has is updated by it (MobEffectInstance.update). */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance current = effects.get(effect.getEffect());
        if (current != null) return current.update(effect);
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    /** A hit makes it invulnerable for 20 ticks; in the first 10 of them it only takes what exceeds that hit. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || amount <= 0 || invulnerableTime > 10 && amount <= lastHurt) return false;
        if (invulnerableTime > 10) {
            actuallyHurt(level, source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
        }
        lastHurt = amount;
        return true;
    }

    /** The damage, as LivingDamageEvent.Pre's listeners leave it, comes off the health; a death drops the loot. */
    private void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Armour, enchantments and effects do not lower the damage here, as they do in the game.
        setHealth(health - NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount)).getNewDamage());
        // Unless overridden, nothing drops here; the game rolls the entity's loot table.
        if (health <= 0) dropAllDeathLoot(level, source);
    }

    /** What it drops when the source kills it. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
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
        effects.values().removeIf(effect -> !effect.tick());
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
        // The ground drag is a plain block's friction (0.6 × 0.91); the game uses the block below,
        // so on ice it slides further there.
        double drag = onGround() ? 0.546 : 0.91;
        setDeltaMovement(v.x * drag, (v.y - 0.08) * 0.98, v.z * drag);
    }
}
