/*
 * A ridable flying ship entity. On the server, tick reads the current pilot's input: keys and
 * mouse aim from a player through handleInput, or a heading from an IFluxShipPilot through
 * flyTowards. It eases the turn rate and velocity toward targets, moves with collision, drains
 * charge and fires lasers. It then publishes bank, pitch, yaw, speed, motion, the mouse flag and
 * the charge through synced data. On the client, tick eases toward those synced values, smooths
 * remotely piloted positions with FluxShipMotion and derives the exhaust strength. Input lapses
 * after five server ticks unless it is resent. Saves keep only the charge.
 */
package mcjty.ariente.entities.fluxship;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import mcjty.ariente.api.IFluxShipPilot;
import mcjty.ariente.entities.LaserEntity;
import mcjty.ariente.items.ItemData;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.api.IHoloGuiEntity;
import mcjty.hologui.gui.HoloGuiEntity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class FluxShipEntity extends Entity {

    /**
     * Replaces the default interpolation. Each position update sends the path's end point to
     * lerpTo over three steps. lerpTo ignores yaw and pitch, so rotation only reaches the client
     * through the synced YAW and PITCH.
     */
    protected InterpolationHandler createInterpolationHandler() {
        return new InterpolationHandler.NoOpInterpolationHandler() {
            public boolean interpolateTo(@Nullable PositionPath currentVecPath, float currentYaw, float currentPitch, boolean isPlayerInControl) {
                if (currentVecPath != null) {
                    Vec3 pos = currentVecPath.endPosition();
                    FluxShipEntity.this.lerpTo(pos.x, pos.y, pos.z, isPlayerInControl ? currentYaw : FluxShipEntity.this.getYRot(), isPlayerInControl ? currentPitch : FluxShipEntity.this.getXRot(), 3);
                }

                return true;
            }
        };
    }

    /**
     * The server writes these accessors every tick and the client only reads them. Registration
     * order fixes their ids, so keep new ones after these.
     */
    private static final EntityDataAccessor<Float> BANK = SynchedEntityData.defineId(FluxShipEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> PITCH = SynchedEntityData.defineId(FluxShipEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.defineId(FluxShipEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SPEED = SynchedEntityData.defineId(FluxShipEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Vector3fc> MOTION = SynchedEntityData.defineId(FluxShipEntity.class, EntityDataSerializers.VECTOR3);
    private static final EntityDataAccessor<Boolean> MOUSE_FLIGHT = SynchedEntityData.defineId(FluxShipEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Kept within 0 to 1200000 by setCharge.
     */
    private static final EntityDataAccessor<Integer> CHARGE = SynchedEntityData.defineId(FluxShipEntity.class, EntityDataSerializers.INT);

    /**
     * In blocks per tick. 5.2 × 20 = 104, the synced SPEED at which the client's exhaust reaches
     * full strength.
     */
    private static final double MAX_SPEED = 5.2D;
    private static final double MAX_VERTICAL_SPEED = 0.35D;
    // Ships without an active pilot lose lift.
    private static final double UNPILOTED_DESCENT_SPEED = 0.2D;
    // A ship without charge sinks more slowly than one without a pilot.
    private static final double UNPOWERED_DESCENT_SPEED = 0.05D;
    /**
     * Fractions of the gap to the target velocity that are closed each tick.
     */
    private static final double HORIZONTAL_RESPONSE = 0.06D;
    private static final double VERTICAL_RESPONSE = 0.08D;
    /**
     * Degrees per tick.
     */
    private static final float MAX_TURN_SPEED = 3.0F;
    /**
     * Degrees of bank reached at full turn rate and full forward speed.
     */
    private static final float MAX_BANK = 22.0F;
    private static final float MAX_PITCH = 25.0F;

    /**
     * The three axes are each -1, 0 or 1; handleInput rejects anything else.
     */
    private int forward;
    private int turn;
    private int vertical;
    /**
     * Set to 5 on each accepted input. Because of the post-decrement test in tick, the input
     * survives five ticks and is cleared on the sixth unless it is refreshed.
     */
    private int inputTimeout;
    /**
     * Must still equal the controlling passenger, or tick discards the stored input.
     */
    private LivingEntity inputPilot;
    /**
     * Normalized heading from flyTowards. handleInput nulls it, so any player input ends
     * autopilot.
     */
    private Vec3 flightDirection;
    private double flightSpeed;
    private boolean firing;
    private int laserCooldown;
    private int hurtTime;
    /**
     * lerpSteps and lerpTarget drive client smoothing only while the local player pilots.
     */
    private int lerpSteps;
    private Vec3 lerpTarget = Vec3.ZERO;
    private float turnSpeed;
    private float bank;
    private float previousBank;
    private float exhaustStrength;
    private float previousExhaustStrength;
    /**
     * Client yaw delta for this tick, applied to the pilot in positionRider.
     */
    private float yawChange;
    /**
     * Ensures the pilot is turned at most once per tick, even though positionRider can run more
     * often.
     */
    private int lastPilotTurnTick = -1;
    private final FluxShipMotion remoteMotion = new FluxShipMotion();
    /**
     * Lets tick reset the smoother on the tick the ship switches to remote smoothing.
     */
    private boolean wasRemote;
    /**
     * Server-side mouse aim, set only through handleInput.
     */
    private boolean mouseSteering;
    private float aimYaw;
    private float aimPitch;
    /**
     * Client-only flags, never synced, read by positionRider for the local player.
     */
    private boolean localMouseFlight;
    private boolean localFollowHull = true;

    public FluxShipEntity(EntityType<? extends FluxShipEntity> type, Level level) {
        super(type, level);
        // Makes block placement treat the ship as an obstruction.
        this.blocksBuilding = true;
    }

    public static FluxShipEntity create(Level level, double x, double y, double z) {
        FluxShipEntity ship = new FluxShipEntity(Registration.ENTITY_FLUX_SHIP.get(), level);
        ship.setPos(x, y, z);
        ship.setDeltaMovement(Vec3.ZERO);
        return ship;
    }

    public void handleInput(Player player, int forward, int turn, int vertical) {
        handleInput(player, forward, turn, vertical, false);
    }

    public void handleInput(Player player, int forward, int turn, int vertical, boolean firing) {
        handleInput(player, forward, turn, vertical, firing, false, false, 0.0F, 0.0F);
    }

    /**
     * Ignored unless the sender is the controlling passenger, every axis is within -1..1, and both
     * angles are finite. Aim yaw is wrapped, so 370 becomes 10, and aim pitch is clamped to ±55.
     * Mouse steering is only kept while mouse flight is on.
     */
    public void handleInput(Player player, int forward, int turn, int vertical, boolean firing, boolean mouseFlight, boolean mouseSteering, float yaw, float pitch) {
        if (getControllingPassenger() != player || forward < -1 || forward > 1 || turn < -1 || turn > 1
                || vertical < -1 || vertical > 1 || !Float.isFinite(yaw) || !Float.isFinite(pitch)) {
            return;
        }
        this.forward = forward;
        this.turn = turn;
        this.vertical = vertical;
        this.firing = firing;
        this.flightDirection = null;
        this.inputPilot = player;
        this.inputTimeout = 5;
        this.entityData.set(MOUSE_FLIGHT, mouseFlight);
        this.mouseSteering = mouseFlight && mouseSteering;
        this.aimYaw = Mth.wrapDegrees(yaw);
        this.aimPitch = Mth.clamp(pitch, -55.0F, 55.0F);
    }


    public void setLocalMouseControls(boolean active, boolean followHull) {
        this.localMouseFlight = active;
        this.localFollowHull = followHull;
    }

    /**
     * Server-only autopilot entry for an IFluxShipPilot that is the controller. A near-zero or
     * non-finite direction is dropped. Speed is clamped to 0..MAX_SPEED, so 8 becomes 5.2. It
     * leaves the key axes as they are.
     */
    public void flyTowards(LivingEntity pilot, Vec3 direction, double speed) {
        if (level().isClientSide() || !(pilot instanceof IFluxShipPilot) || pilot != getControllingPassenger() || direction.lengthSqr() <= 1.0E-6 || !Double.isFinite(direction.lengthSqr()) || !Double.isFinite(speed)) {
            return;
        }
        this.flightDirection = direction.normalize();
        this.flightSpeed = Mth.clamp(speed, 0.0D, MAX_SPEED);
        this.inputPilot = pilot;
        this.inputTimeout = 5;
        this.entityData.set(MOUSE_FLIGHT, false);
    }

    /**
     * Does nothing on a dead or occupied ship. On the server, sneaking packs the ship into an item
     * with its charge and name, and otherwise the player mounts. SUCCESS is returned on both sides
     * so the click is consumed.
     */
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        if (!isAlive() || getControllingPassenger() != null) {
            return InteractionResult.PASS;
        }
        if (!level().isClientSide()) {
            if (player.isShiftKeyDown()) {
                player.getInventory().placeItemBackInInventory(asItem(), Prediction.SERVER_ONLY);
                discard();
            } else {
                player.startRiding(this);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * By operator precedence, a player or a living IFluxShipPilot may board only while there is no
     * controller, and a HoloGui panel only while there is no panel. This allows at most one pilot
     * and one panel.
     */
    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return (passenger instanceof Player
                || (passenger instanceof LivingEntity && passenger instanceof IFluxShipPilot))
                && getControllingPassenger() == null
                || passenger instanceof IHoloGuiEntity
                && getHoloGui() == null;
    }

    /**
     * The first living passenger in passenger order, or null.
     */
    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        return getPassengers().stream()
                .filter(LivingEntity.class::isInstance)
                .map(LivingEntity.class::cast)
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public IHoloGuiEntity getHoloGui() {
        return getPassengers().stream()
                .filter(IHoloGuiEntity.class::isInstance)
                .map(IHoloGuiEntity.class::cast)
                .findFirst()
                .orElse(null);
    }

    public float getSpeed() {
        return entityData.get(SPEED);
    }

    public int getCharge() {
        return entityData.get(CHARGE);
    }

    /**
     * Lies between 0 and 1 because the charge is clamped, e.g. 600000 gives 0.5.
     */
    public float getChargeRatio() {
        return getCharge() / 1200000.0F;
    }

    public void setCharge(int charge) {
        entityData.set(CHARGE, Mth.clamp(charge, 0, 1200000));
    }

    /**
     * Writes the charge under the same key that readEntityData reads back.
     */
    public ItemStack asItem() {
        ItemStack stack = new ItemStack(Registration.FLUX_SHIP.get());
        ItemData.update(stack, data -> data.putInt("FluxShipCharge", getCharge()));
        if (hasCustomName()) {
            stack.set(DataComponents.CUSTOM_NAME, getCustomName());
        }
        return stack;
    }

    /**
     * The render-side getters blend the previous and current tick values by partialTicks.
     */
    public float getBank(float partialTicks) {
        return Mth.lerp(partialTicks, previousBank, bank);
    }

    public float getExhaustStrength(float partialTicks) {
        return Mth.lerp(partialTicks, previousExhaustStrength, exhaustStrength);
    }

    public float getFlightPitch(float partialTicks) {
        return Mth.lerp(partialTicks, xRotO, getXRot());
    }

    public float getFlightYaw(float partialTicks) {
        return Mth.rotLerp(partialTicks, yRotO, getYRot());
    }

    public Vec3 rotateCabinOffset(Vec3 offset) {
        return rotateCabinOffset(offset, 1.0F);
    }

    /**
     * Applies bank about Z, then pitch about X, then yaw about Y, each negated, turning a
     * hull-local offset into a world offset. The one-argument form uses the current tick's values.
     */
    public Vec3 rotateCabinOffset(Vec3 offset, float partialTicks) {
        return offset
                .zRot(-getBank(partialTicks) * Mth.DEG_TO_RAD)
                .xRot(-getFlightPitch(partialTicks) * Mth.DEG_TO_RAD)
                .yRot(-getFlightYaw(partialTicks) * Mth.DEG_TO_RAD);
    }

    /**
     * The panel sits half a block below FluxShipLaser.panelCenter, measured along the hull's own
     * up axis.
     */
    public Vec3 getPanelPosition(float partialTicks) {
        return FluxShipLaser.panelCenter(this, partialTicks)
                .subtract(rotateCabinOffset(new Vec3(0.0D, 0.5D, 0.0D), partialTicks));
    }

    /**
     * The panel copies the ship's rotation. A pilot's eye is placed at (0, 0.5, 0) plus the
     * rotated (0, cabinHeight - 0.5, 0), so tilting pivots about a point half a block above the
     * ship's origin. When level, with eye 1.62 and attachment y 0, the rider's feet end up 0.4
     * above the ship.
     */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveEntity) {
        if (!hasPassenger(passenger)) {
            return;
        }
        if (passenger instanceof IHoloGuiEntity) {
            Vec3 panelPosition = getPanelPosition(1.0F);
            moveEntity.accept(passenger, panelPosition.x, panelPosition.y, panelPosition.z);
            passenger.setYRot(getYRot());
            passenger.setXRot(getXRot());
        } else {
            double cabinHeight = getPassengersRidingOffset() + -passenger.getVehicleAttachmentPoint(this).y + passenger.getEyeHeight();
            Vec3 cabinOffset = rotateCabinOffset(new Vec3(0.0D, cabinHeight - 0.5D, 0.0D))
                    .add(0.0D, 0.5D - passenger.getEyeHeight(), 0.0D);
            moveEntity.accept(passenger, getX() + cabinOffset.x, getY() + cabinOffset.y, getZ() + cabinOffset.z);
            // Turns the rider's view with the hull. This is skipped for the local player in mouse
            // flight who has chosen not to follow the hull.
            if (level().isClientSide() && lastPilotTurnTick != tickCount) {
                if (!(passenger instanceof Player player) || !player.isLocalPlayer() || !localMouseFlight || localFollowHull) {
                    turnPilot(yawChange);
                    lastPilotTurnTick = tickCount;
                }
            }
        }
    }

    /**
     * Yaw, head and body are all shifted so the rider's model does not twist against its view.
     */
    private void turnPilot(float yawDegrees) {
        LivingEntity pilot = getControllingPassenger();
        if (pilot == null) {
            return;
        }
        pilot.setYRot(pilot.getYRot() + yawDegrees);
        pilot.setYHeadRot(pilot.getYHeadRot() + yawDegrees);
        pilot.setYBodyRot(pilot.yBodyRot + yawDegrees);
    }

    /**
     * Run by the server tick whenever no AI pilot flies the ship. Setting the old positions and
     * rotations equal to the seated pose stops the first frame from interpolating from the spawn
     * point.
     */
    private void ensureHoloGui() {
        if (getHoloGui() != null) {
            return;
        }
        HoloGuiEntity panel = new HoloGuiEntity(Registration.ENTITY_SHIP_PANEL.get(), level());
        panel.setGuiId("ariente.flux_ship");
        panel.setScale(0.85F);
        panel.setCloseStrategy(0);
        panel.setPos(position());
        level().addFreshEntity(panel);
        panel.startRiding(this, true, true);
        positionRider(panel);
        panel.xOld = panel.xo = panel.getX();
        panel.yOld = panel.yo = panel.getY();
        panel.zOld = panel.zo = panel.getZ();
        panel.yRotO = panel.getYRot();
        panel.xRotO = panel.getXRot();
    }

    public boolean isClientAuthoritative() {
        return false;
    }

    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    /**
     * Feeds cabinHeight in positionRider.
     */
    public double getPassengersRidingOffset() {
        return 0.4D;
    }

    /**
     * The ship has no health of its own. Hits go to the pilot when the pilot is an AI, or when any
     * pilot takes SHIP_DAMAGE. An AI pilot hit by an 8-point laser takes 4. Other hits on a
     * player-piloted ship are ignored. On an empty ship, a sneaking player's hit breaks it,
     * dropping the item unless in creative mode.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
        LivingEntity pilot = getControllingPassenger();
        if (pilot instanceof IFluxShipPilot
                || pilot != null && damageSource.is(LaserEntity.SHIP_DAMAGE)) {
            boolean cannonShot = damageSource.getDirectEntity() instanceof LaserEntity || damageSource.is(LaserEntity.SHIP_DAMAGE);
            // AI pilots take half damage from laser hits.
            boolean damaged = pilot.hurtServer(level, damageSource, pilot instanceof IFluxShipPilot && cannonShot ? amount * 0.5F : amount);
            if (damaged && !level().isClientSide()) {
                hurtTime = 10;
                // Event 2 lets clients start the same ten-tick hurt flash.
                level().broadcastEntityEvent(this, (byte) 2);
            }
            return damaged;
        }
        if (damageSource.getEntity() instanceof Player player
                && player.isShiftKeyDown()
                && getControllingPassenger() == null) {
            if (!level().isClientSide()) {
                if (!player.getAbilities().instabuild) {
                    spawnAtLocation((ServerLevel) level(), asItem());
                }
                discard();
            }
            return true;
        }
        return false;
    }

    public int getHurtTime() {
        return hurtTime;
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == 2) {
            hurtTime = 10;
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public boolean isPickable() {
        return isAlive();
    }

    /**
     * The panel is discarded only when the ship is destroyed, not when it is merely unloaded.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (reason.shouldDestroy()) {
            IHoloGuiEntity panel = getHoloGui();
            if (panel != null) {
                panel.getEntity().discard();
            }
        }
        super.remove(reason);
    }

    /**
     * yaw and pitch are unused. steps is floored at 1 so tick never divides by zero.
     */
    private void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) {
        lerpTarget = new Vec3(x, y, z);
        // Feed the new server position into the smoother used for remotely piloted ships.
        remoteMotion.accept(lerpTarget);
        lerpSteps = Math.max(1, steps);
    }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        previousBank = bank;
        previousExhaustStrength = exhaustStrength;
        // The yaw from before this tick, used to compute yawChange.
        float previousYaw = getYRot();

        if (level().isClientSide()) {
            // Every case except the local player flying counts as remote, including an empty ship.
            boolean remotePilot = !(getControllingPassenger() instanceof Player pilot && pilot.isLocalPlayer());
            if (remotePilot) {
                if (!wasRemote) {
                    // When switching to remote, the smoother restarts from the pending lerp target
                    // if there is one.
                    remoteMotion.reset(lerpSteps > 0 ? lerpTarget : position());
                }
                Vector3f motion = new Vector3f(entityData.get(MOTION));
                Vec3 remotePosition = remoteMotion.advance(position(), new Vec3(motion.x, motion.y, motion.z));
                // A jump of more than 64 blocks counts as a teleport, and resetting the old
                // position stops rendering from sweeping across the gap.
                boolean teleported = remotePosition.distanceToSqr(position()) > 64.0D * 64.0D;
                setPos(remotePosition);
                if (teleported) {
                    setOldPosAndRot();
                }
            } else if (lerpSteps > 0) {
                // The fractions 1/3, 1/2 and then 1 land exactly on the target after three steps.
                setPos(position().lerp(lerpTarget, 1.0D / lerpSteps));
                lerpSteps--;
            }
            wasRemote = remotePilot;
            // Closes 35% of the gap to the synced values each tick.
            bank = Mth.lerp(0.35F, bank, entityData.get(BANK));
            setXRot(Mth.lerp(0.35F, getXRot(), entityData.get(PITCH)));
            setYRot(Mth.rotLerp(0.35F, getYRot(), entityData.get(YAW)));
            yawChange = Mth.wrapDegrees(getYRot() - previousYaw);
            // Speed 26 gives a target of 0.25, and its square root gives 0.5. The root brightens
            // low speeds.
            float exhaustTarget = getCharge() > 0 ? Mth.clamp(getSpeed() / 104.0F, 0.0F, 1.0F) : 0.0F;
            exhaustStrength = Mth.lerp(0.2F, exhaustStrength, (float) Math.sqrt(exhaustTarget));
            if (exhaustStrength < 0.0001F) {
                exhaustStrength = 0.0F;
            }
            return;
        }

        LivingEntity pilot = getControllingPassenger();
        boolean poweredFlight = getCharge() > 0;
        boolean activePilot = pilot != null && pilot.isAlive();
        // controlShip may call flyTowards or remove the ship, so the tick stops if the ship is
        // gone.
        if (pilot instanceof IFluxShipPilot shipPilot && pilot.isAlive()) {
            shipPilot.controlShip(this);
            if (isRemoved()) {
                return;
            }
        } else {
            ensureHoloGui();
        }

        // The input is cleared when the pilot is gone or dead, when the pilot has changed, or when
        // the timeout runs out. Short-circuiting skips the decrement in the first three cases.
        if (pilot == null || !pilot.isAlive() || pilot != inputPilot || inputTimeout-- <= 0) {
            vertical = 0;
            turn = 0;
            forward = 0;
            firing = false;
            inputPilot = null;
            flightDirection = null;
            entityData.set(MOUSE_FLIGHT, false);
            mouseSteering = false;
        }

        boolean autopilot = flightDirection != null && pilot instanceof IFluxShipPilot;
        boolean mouseFlight = pilot instanceof Player && entityData.get(MOUSE_FLIGHT);
        float desiredTurn = turn * MAX_TURN_SPEED;
        if (autopilot) {
            // Uses Minecraft's yaw convention: heading +Z gives 0 and heading -X gives 90.
            float targetYaw = (float) (Mth.atan2(-flightDirection.x, flightDirection.z) * 57.295776F);
            // Turns at 12% of the yaw error, capped at 2.4 degrees per tick. A 30-degree error
            // gives 3.6, which is capped to 2.4.
            desiredTurn = Mth.clamp(Mth.wrapDegrees(targetYaw - getYRot()) * 0.12F,
                    -0.8F * MAX_TURN_SPEED, 0.8F * MAX_TURN_SPEED);
            float targetPitch = (float) (-Mth.atan2(flightDirection.y, flightDirection.horizontalDistance()) * 57.295776F);
            // Eases 12% toward the clamped target pitch, moving at most 2 degrees per tick.
            setXRot(Mth.approachDegrees(getXRot(), Mth.lerp(0.12F, getXRot(), Mth.clamp(targetPitch, -55.0F, 55.0F)), 2.0F));
        } else if (mouseFlight) {
            if (mouseSteering) {
                desiredTurn += Mth.clamp(Mth.wrapDegrees(aimYaw - getYRot()) * 0.15F, -MAX_TURN_SPEED, MAX_TURN_SPEED);
            }
            desiredTurn = Mth.clamp(desiredTurn, -MAX_TURN_SPEED, MAX_TURN_SPEED);
            setXRot(Mth.approachDegrees(getXRot(), Mth.lerp(0.15F, getXRot(), aimPitch), 2.0F));
        }
        // Turn-rate easing gives turns a gradual start and stop.
        turnSpeed = Mth.lerp(0.15F, turnSpeed, desiredTurn);
        if (Math.abs(turnSpeed) < 0.001F) {
            turnSpeed = 0.0F;
        }
        setYRot(getYRot() + turnSpeed);
        entityData.set(YAW, getYRot());

        Vec3 look = Vec3.directionFromRotation(0.0F, getYRot());
        // No live pilot means a sink of 0.2, no charge means a sink of 0.05, and otherwise the
        // vertical axis gives up to 0.35.
        double verticalTarget = !activePilot ? -UNPILOTED_DESCENT_SPEED
                : !poweredFlight ? -UNPOWERED_DESCENT_SPEED : vertical * MAX_VERTICAL_SPEED;
        Vec3 target = look.scale(forward * MAX_SPEED).add(0.0D, verticalTarget, 0.0D);
        if (autopilot) {
            Vec3 nose = Vec3.directionFromRotation(getXRot(), getYRot());
            // Autopilot ignores the key axes and flies along the nose. Speed scales with how well
            // the nose matches the heading, and is never below 30%, so a nose at right angles to
            // the heading still gives 0.3 × speed.
            target = nose.scale(flightSpeed * Mth.clamp(nose.dot(flightDirection), 0.3D, 1.0D));
        } else if (mouseFlight) {
            target = Vec3.directionFromRotation(getXRot(), getYRot()).scale(forward * MAX_SPEED).add(0.0D, verticalTarget, 0.0D);
            // Forward 1 and vertical 1 at pitch 0 give a length of about 5.21, so the result is
            // scaled back to 5.2.
            if (target.lengthSqr() > MAX_SPEED * MAX_SPEED) {
                target = target.normalize().scale(MAX_SPEED);
            }
        }
        if (!poweredFlight) {
            target = new Vec3(0.0D, verticalTarget, 0.0D);
        }
        Vec3 velocity = getDeltaMovement();
        // From rest toward 5.2 forward, the first tick reaches 0.312.
        velocity = new Vec3(
                Mth.lerp(HORIZONTAL_RESPONSE, velocity.x, target.x),
                Mth.lerp(VERTICAL_RESPONSE, velocity.y, target.y),
                Mth.lerp(HORIZONTAL_RESPONSE, velocity.z, target.z));
        setDeltaMovement(velocity.lengthSqr() < 1.0E-6 ? Vec3.ZERO : velocity);

        Vec3 before = position();
        // delta is the movement that actually happened after collisions, and it drives the sync,
        // the energy use, the bank and the pitch.
        move(MoverType.SELF, getDeltaMovement());
        Vec3 delta = position().subtract(before);
        entityData.set(MOTION, delta.toVector3f());
        entityData.set(SPEED, (float) (delta.length() * 20.0D));
        // Drains only under power with a live pilot, while airborne or moving more than 0.01 block
        // per tick horizontally.
        if (poweredFlight && activePilot && (!onGround() || delta.horizontalDistanceSqr() > 1.0E-4D)) {
            setCharge(getCharge() - FluxShipEnergy.flightCost(delta.horizontalDistance(), delta.y));
        }

        double forwardSpeed = delta.dot(look);
        // For keys and mouse: bank = 22 × turnSpeed / 3 × signed speed fraction. A full turn at
        // full speed gives 22, and at half speed 11. Autopilot reaches 38 at its 2.4 turn cap.
        float targetBank = autopilot
                ? (float) (38.0F * turnSpeed / 2.4D
                * Mth.clamp(forwardSpeed / MAX_SPEED, -1.0D, 1.0D))
                : (float) (MAX_BANK * turnSpeed / MAX_TURN_SPEED
                * Mth.clamp(forwardSpeed / MAX_SPEED, -1.0D, 1.0D));
        bank = Mth.lerp(0.18F, bank, targetBank);
        if (Math.abs(bank) < 0.001F) {
            bank = 0.0F;
        }
        entityData.set(BANK, bank);
        // The climb angle, with horizontal motion floored at 0.25. A straight climb of 0.35 per
        // tick gives about -54 degrees, which is then clamped to -25.
        float targetPitch = activePilot && poweredFlight
                ? (float) (-Mth.atan2(delta.y, Math.max(0.25D, delta.horizontalDistance())) * 57.295776F)
                : 0.0F;
        if (forwardSpeed < -0.05D) {
            targetPitch = -targetPitch;
        }
        float pitch = Mth.lerp(0.15F, getXRot(), Mth.clamp(targetPitch, -MAX_PITCH, MAX_PITCH));
        // Autopilot and mouse flight already set the pitch above, so this applies only to key
        // flight or an unpowered ship.
        if (!poweredFlight || (!autopilot && !mouseFlight)) {
            setXRot(Math.abs(pitch) < 0.001F ? 0.0F : pitch);
        }
        entityData.set(PITCH, getXRot());

        if (laserCooldown > 0) {
            laserCooldown--;
        }
        boolean wantsToFire = autopilot ? ((IFluxShipPilot) pilot).shouldFireShipLaser(this) : firing;
        // FluxShipLaser.fire gets the remaining cooldown. Only a successful shot restarts it.
        if (wantsToFire && pilot != null && FluxShipLaser.fire(this, pilot, laserCooldown)) {
            laserCooldown = FluxShipLaser.SHOT_INTERVAL;
        }
        // Clearing the fall distance each tick stops a landing from hurting the ship or the pilot.
        fallDistance = 0.0D;
        if (pilot != null) {
            pilot.fallDistance = 0.0D;
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(BANK, 0.0F);
        builder.define(PITCH, 0.0F);
        builder.define(YAW, 0.0F);
        builder.define(SPEED, 0.0F);
        builder.define(MOTION, new Vector3f());
        builder.define(MOUSE_FLIGHT, false);
        // Ships start fully charged.
        builder.define(CHARGE, 1200000);
    }

    protected void readEntityData(CompoundTag tag) {
        // Saves without a stored charge start fully charged.
        setCharge(tag.contains("FluxShipCharge") ? tag.getIntOr("FluxShipCharge", 0) : 1200000);
        // Loading resets all motion, input and flight state.
        setDeltaMovement(Vec3.ZERO);
        lerpSteps = 0;
        inputTimeout = 0;
        vertical = 0;
        turn = 0;
        forward = 0;
        inputPilot = null;
        flightDirection = null;
        flightSpeed = 0.0D;
        firing = false;
        laserCooldown = 0;
        hurtTime = 0;
        yawChange = 0.0F;
        previousBank = 0.0F;
        bank = 0.0F;
        turnSpeed = 0.0F;
        previousExhaustStrength = 0.0F;
        exhaustStrength = 0.0F;
        lastPilotTurnTick = -1;
        entityData.set(BANK, 0.0F);
        entityData.set(PITCH, 0.0F);
        // YAW takes the loaded rotation so clients do not ease back to 0.
        entityData.set(YAW, getYRot());
        entityData.set(SPEED, 0.0F);
        entityData.set(MOTION, new Vector3f());
        remoteMotion.reset(position());
        wasRemote = false;
        entityData.set(MOUSE_FLIGHT, false);
        localMouseFlight = false;
        mouseSteering = false;
        localFollowHull = true;
        aimPitch = 0.0F;
        aimYaw = 0.0F;
        setXRot(0.0F);
        xRotO = 0.0F;
    }

    protected void writeEntityData(CompoundTag tag) {
        tag.putInt("FluxShipCharge", getCharge());
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Render culling uses this box, widened by 26 blocks on each side.
        return getBoundingBox().inflate(26.0D);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        // Missing data becomes an empty tag, which leads to a full charge and a reset flight
        // state.
        readEntityData(input.read(MapCodec.assumeMapUnsafe(CompoundTag.CODEC)).orElseGet(CompoundTag::new));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        CompoundTag tag = new CompoundTag();
        writeEntityData(tag);
        output.store(MapCodec.assumeMapUnsafe(CompoundTag.CODEC), tag);
    }
}
