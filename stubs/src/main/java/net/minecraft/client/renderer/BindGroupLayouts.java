// Stand-in for the game's shader bind group layouts, named by what they bind.
package net.minecraft.client.renderer;

public final class BindGroupLayouts {
    public static final String DYNAMIC_TRANSFORMS = "DynamicTransforms";
    public static final String FOG = "Fog";
    public static final String SAMPLER0 = "Sampler0";
    public static final String SAMPLER2 = "Sampler2";

    private BindGroupLayouts() {}
}
