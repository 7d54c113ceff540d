// Stand-in for the GPU layer's blend functions.
package com.mojang.renderpearl.api.pipeline;

public enum BlendFunction { TRANSLUCENT, ADDITIVE }
