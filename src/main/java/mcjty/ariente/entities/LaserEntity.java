package mcjty.ariente.entities;

import mcjty.ariente.Ariente;
import mcjty.ariente.entities.fluxship.FluxShipLaser;
import mcjty.ariente.items.EnergyLanceItem;
import mcjty.ariente.items.LanceAim;
import mcjty.ariente.setup.Registration;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A laser shot: it flies straight at SHOT_SPEED blocks a tick and ends on the first block or
 * entity it meets, or when its life runs out. An entity hit takes the shot's damage, dealt through
 * LanceLooting so a lance shot keeps the looting of the lance it was fired from.
 */
public class LaserEntity extends Projectile {

    /** Damage from the flux ship's cannon. */
    public static final ResourceKey<DamageType> SHIP_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath(Ariente.MODID, "ship_laser"));
    /** The lance's RANGE in whole ticks of flight: 3 × 9.6 = 28.8 blocks. */
    public static final int LANCE_LIFETIME = Mth.ceil(EnergyLanceItem.RANGE / FluxShipLaser.SHOT_SPEED);

    private float damage;
    /**
     * Ship shots keep this default; lance shots replace it with LANCE_LIFETIME.
     */
    private int lifetime = FluxShipLaser.SHOT_LIFETIME;
    private boolean shipShot;
    private int looting;

    public LaserEntity(EntityType<? extends LaserEntity> type, Level level) {
        super(type, level);
    }

    /** A cannon shot from the ship's muzzle along its firing direction. */
    public static LaserEntity createShipShot(Level level, LivingEntity shooter, Vec3 muzzle, Vec3 direction, float damage) {
        LaserEntity laser = create(level, shooter, muzzle, direction, damage);
        laser.shipShot = true;
        return laser;
    }

    /** A lance shot from beside the shooter towards what it aims at (LanceAim). */
    public static LaserEntity createLanceShot(Level level, LivingEntity shooter, Vec3 direction, float damage) {
        LanceAim aim = LanceAim.calculate(shooter, direction);
        LaserEntity laser = create(level, shooter, aim.muzzle(), aim.direction(), damage);
        laser.lifetime = LANCE_LIFETIME;
        // Looting is read from the main hand at firing time, so swapping items afterwards does not
        // change it.
        laser.looting = EnchantmentHelper.getItemEnchantmentLevel(BuiltInRegistries.ENCHANTMENT.get(Enchantments.LOOTING.identifier()).orElseThrow(),
                shooter.getMainHandItem());
        return laser;
    }

    private static LaserEntity create(Level level, LivingEntity shooter, Vec3 from, Vec3 direction, float damage) {
        LaserEntity laser = new LaserEntity(Registration.ENTITY_LASER.get(), level);
        laser.setOwner(shooter);
        laser.setPos(from);
        // Old position equals the start, so the first frame does not interpolate from elsewhere.
        laser.setOldPosAndRot();
        // Normalised so every shot flies at SHOT_SPEED whatever the length of the given direction.
        laser.setDeltaMovement(direction.normalize().scale(FluxShipLaser.SHOT_SPEED));
        laser.damage = damage;
        return laser;
    }

    public float getDamage() {
        return damage;
    }

    /** The beam is drawn back from the shot over the distance it flies in a tick. */
    @Override
    public AABB getBoundingBoxForCulling() {
        // The negative of one tick's motion stretches the box back over the drawn beam.
        return getBoundingBox().expandTowards(getDeltaMovement().scale(-1));
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            // The hit is tested along this tick's motion before moving, so a shot cannot pass
            // through something in one step. Only the server tests for hits.
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hit.getType() != HitResult.Type.MISS) {
                // Snaps to the hit point before onHit and discard. The early return skips the move
                // below.
                setPos(hit.getLocation());
                onHit(hit);
                discard();
                return;
            }
            if (tickCount >= lifetime) {
                discard();
            }
        }
        // The shot moves itself here on both sides, after the checks above.
        setPos(position().add(getDeltaMovement()));
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // The laser is the direct source and its owner the cause. Ship shots use SHIP_DAMAGE, all
        // others MOB_PROJECTILE.
        LanceLooting.hurt(hit.getEntity(), level().damageSources().source(shipShot ? SHIP_DAMAGE : DamageTypes.MOB_PROJECTILE, this, getOwner()),
                damage, looting);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        damage = input.read("Damage", Codec.FLOAT).orElse(0F);
        // A missing Lifetime reads as 0, which discards the shot on its first server tick.
        lifetime = input.getIntOr("Lifetime", 0);
        shipShot = input.read("ShipShot", Codec.BOOL).orElse(false);
        looting = input.getIntOr("Looting", 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Keys must match readAdditionalSaveData.
        output.store("Damage", Codec.FLOAT, damage);
        output.putInt("Lifetime", lifetime);
        output.store("ShipShot", Codec.BOOL, shipShot);
        output.putInt("Looting", looting);
    }
}
