/*
 * Block entity for a charger that, while it has power, refills a flux ship resting on top of it.
 * tickServer clears usingPower and syncs the WORKING state to whether power is available. It then
 * finds a docked ship through isDocked and spends power for the charge it adds. getUsingPower
 * reports what that tick consumed, and createBlock builds the matching non-rotating block with the
 * WORKING property.
 */
package mcjty.ariente.blocks.utility;

import mcjty.ariente.blocks.BlockProperties;
import mcjty.ariente.blocks.ExtremeMachineTile;
import mcjty.ariente.compat.ArienteTOPDriver;
import mcjty.ariente.entities.fluxship.FluxShipEntity;
import mcjty.ariente.power.IPowerReceiver;
import mcjty.ariente.power.IPowerUser;
import mcjty.ariente.power.PowerReceiverSupport;
import mcjty.ariente.setup.Registration;
import mcjty.lib.blocks.BaseBlock;
import mcjty.lib.blocks.RotationType;
import mcjty.lib.builder.BlockBuilder;
import mcjty.lib.builder.TooltipBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;

public class ChargerTile extends ExtremeMachineTile implements IPowerReceiver, IPowerUser {

    /**
     * Power consumed in the latest server tick; it is reset to 0 each tick and set only when a
     * charge succeeds.
     */
    private long usingPower = 0;

    public ChargerTile(BlockPos pos, BlockState state) {
        super(Registration.CHARGER_TILE.get(), pos, state);
    }

    public static BaseBlock createBlock(BlockBehaviour.Properties props) {
        return new BaseBlock(new BlockBuilder()
                .properties(props.mapColor(MapColor.METAL).strength(2.0f).requiresCorrectToolForDrops().sound(SoundType.METAL))
                .info(TooltipBuilder.key("message.ariente.shiftmessage"))
                .infoShift(TooltipBuilder.header())
                .topDriver(ArienteTOPDriver.DRIVER)
                .tileEntitySupplier(ChargerTile::new)) {

            {
                registerDefaultState(defaultBlockState().setValue(BlockProperties.WORKING, false));
            }

            @Override
            public RotationType getRotationType() {
                return RotationType.NONE;
            }

            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                super.createBlockStateDefinition(builder);
                builder.add(BlockProperties.WORKING);
            }
        };
    }

    public boolean isDocked(FluxShipEntity ship) {
        // Docked means the ship's position lies within 0.8 of the block centre on X and Z, from
        // 0.01 below to 0.4 above the top face, with squared speed under 0.01.
        double dy = ship.getY() - (worldPosition.getY()+1);
        if (Math.abs(ship.getX() - worldPosition.getX() - 0.5) <= 0.8) {
            if (Math.abs(ship.getZ() - worldPosition.getZ() - 0.5) <= 0.8) {
                if (dy >= -0.01 && dy <= 0.4) {
                    return ship.getDeltaMovement().lengthSqr() < 0.01;
                }
            }
        }
        return false;
    }

    public void tickServer() {
        usingPower = 0;

        long powerAvailable = PowerReceiverSupport.getPowerAvailable(level, worldPosition, true);
        boolean workingMode = powerAvailable > 0;
        if (getBlockState().getValue(BlockProperties.WORKING) != workingMode) {
            // The state is written only when it differs, avoiding a block update every tick.
            level.setBlock(worldPosition, getBlockState().setValue(BlockProperties.WORKING, workingMode), Block.UPDATE_CLIENTS);
        }

        if (!workingMode) {
            return;
        }

        // The search box reaches one block past each side and two above and below, and only the
        // first docked ship found is charged.
        FluxShipEntity shipAt = level
                .getEntitiesOfClass(FluxShipEntity.class, new AABB(worldPosition).inflate(1D, 2D, 1D), this::isDocked)
                .stream().findFirst().orElse(null);

        if (shipAt != null) {
            // The charge is capped by budget times speed, by 1000 per unit of speed, and by the
            // room left under 1,200,000. With speed 2, budget 5000 and a ship at 1,199,500, this
            // gives min(10000, min(2000, 500)) = 500.
            int rfToCharge = (int) Math.min(Math.min(powerBudget(powerAvailable), 1200000) * operationSpeed(),
                    Math.min(1000 * operationSpeed(), 1200000 - shipAt.getCharge()));
            // Number of ticks worth of power needed for this charge, rounded up
            int ticksPassed = (rfToCharge + operationSpeed() - 1) / operationSpeed();
            // In that example ticksPassed is (500+2-1)/2 = 250, which is passed to powerCost.
            long powerUsed = powerCost(ticksPassed);
            // A full ship leaves rfToCharge at 0 or less, so no power is taken.
            if (rfToCharge > 0) {
                if (PowerReceiverSupport.consumePower(level, worldPosition, powerUsed, true)) {
                    shipAt.setCharge(shipAt.getCharge() + rfToCharge);
                    usingPower = powerUsed;
                }
            }
        }
    }

    @Override
    public long getUsingPower() {
        return usingPower;
    }
}
