package mcjty.ariente.blocks.generators;

import mcjty.ariente.Ariente;

import net.minecraft.resources.Identifier;

/**
 * Holds only the beam sprite, in the mod's block texture folder.
 */
public class PosiriteTankRenderer {

    /** The sprite of the posirite flux beam. */
    public static final Identifier POSIRITE_BEAM = Identifier.fromNamespaceAndPath(Ariente.MODID, "block/machines/posirite_beam");
}
