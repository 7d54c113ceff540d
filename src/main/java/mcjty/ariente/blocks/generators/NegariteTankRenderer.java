package mcjty.ariente.blocks.generators;

import mcjty.ariente.Ariente;

import net.minecraft.resources.Identifier;

/**
 * Holds only the beam sprite, in the mod's block texture folder.
 */
public class NegariteTankRenderer {

    /** The sprite of the negarite flux beam. */
    public static final Identifier NEGARITE_BEAM = Identifier.fromNamespaceAndPath(Ariente.MODID, "block/machines/negarite_beam");
}
