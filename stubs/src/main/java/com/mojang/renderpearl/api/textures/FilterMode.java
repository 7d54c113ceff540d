// Stand-in for the GPU layer's texture filters.
package com.mojang.renderpearl.api.textures;

public enum FilterMode { NEAREST, LINEAR }
