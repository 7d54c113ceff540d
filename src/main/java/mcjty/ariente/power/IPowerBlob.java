package mcjty.ariente.power;

import mcjty.ariente.cables.CableColor;

/** A part of a cable network. */
public interface IPowerBlob {

    /** The id of the network this belongs to; negative when not connected. */
    int getCableId();

    /**
     * Cables that return false here are left out when a machine looks for the networks beside it.
     */
    boolean canSendPower();

    CableColor getCableColor();
}
