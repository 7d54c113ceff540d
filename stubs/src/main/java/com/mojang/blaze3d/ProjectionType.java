// Stand-in for the game's projection kinds, kept with the projection matrix RenderSystem holds.
package com.mojang.blaze3d;

public enum ProjectionType { PERSPECTIVE, ORTHOGRAPHIC }
