package mcjty.ariente.client;

import net.minecraft.resources.Identifier;

/**
 * The mod's own texture atlas, stitched from the sprites assets/ariente/atlases/ariente.json
 * lists; where art is missing it holds a blank (white) placeholder.
 */
public final class ArienteSpriteUploader {
    /**
     * BLANK must be listed in the atlas JSON to be found in this atlas.
     */
    public static final Identifier ARIENTE_ATLAS = Identifier.fromNamespaceAndPath("ariente", "textures/atlas/ariente.png");
    /** The blank sprite: flat-coloured faces sample it so only their vertex colour shows. */
    public static final Identifier BLANK = Identifier.fromNamespaceAndPath("ariente", "blank");

    /**
     * Holds constants only, so it is never instantiated.
     */
    private ArienteSpriteUploader() {}
}
