// Stand-in for the GPU layer's depth comparisons.
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp { GREATER_THAN_OR_EQUAL }
