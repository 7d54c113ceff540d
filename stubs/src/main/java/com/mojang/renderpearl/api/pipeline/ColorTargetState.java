// Stand-in for a pipeline's colour target state; DEFAULT writes without blending (null blend).
package com.mojang.renderpearl.api.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
    public static final ColorTargetState DEFAULT = new ColorTargetState(null);
}
