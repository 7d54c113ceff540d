package mcjty.ariente.api;

import mcjty.ariente.entities.fluxship.FluxShipEntity;

/**
 * A living entity that can pilot a flux ship by itself. While it controls a ship, the ship calls
 * controlShip every server tick (where the pilot steers with FluxShipEntity.flyTowards) and fires
 * its laser while shouldFireShipLaser says so.
 */
public interface IFluxShipPilot {

    void controlShip(FluxShipEntity ship);

    /**
     * True makes the ship fire its laser. It is asked only while this entity controls the ship.
     */
    boolean shouldFireShipLaser(FluxShipEntity ship);
}
