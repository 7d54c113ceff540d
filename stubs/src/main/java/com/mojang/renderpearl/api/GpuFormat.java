// Stand-in for the GPU layer's texture formats.
package com.mojang.renderpearl.api;

public enum GpuFormat { RGBA8_UNORM, D32_FLOAT }
