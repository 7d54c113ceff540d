// Stand-in for the game's standard vertex formats, named by their elements.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final String POSITION_COLOR = "Position Color";
    public static final String POSITION_TEX_COLOR = "Position UV0 Color";
    public static final String ENTITY = "Position Color UV0 UV1 UV2 Normal";

    private DefaultVertexFormat() {}
}
