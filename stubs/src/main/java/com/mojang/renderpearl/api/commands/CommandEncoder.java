// Stand-in for the GPU command encoder: opens render passes (kept by the device) and clears textures.
package com.mojang.renderpearl.api.commands;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import org.joml.Vector4f;

public class CommandEncoder {
    private final GpuDevice device;

    public CommandEncoder(GpuDevice device) { this.device = device; }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Vector4f> clearColor,
                                       GpuTextureView depth, OptionalDouble clearDepth) {
        clearColor.ifPresent(c -> color.texture().clearColor = new Vector4f(c));
        RenderPass pass = new RenderPass(label.get(), color, depth);
        device.passes.add(pass);
        return pass;
    }

    public void clearColorAndDepthTextures(GpuTexture color, Vector4f clearColor, GpuTexture depth, double clearDepth) {
        // The depth texture and clearDepth are ignored and only the colour clear is recorded,
        // unlike the game's encoder, which clears the depth texture too.
        color.clearColor = new Vector4f(clearColor);
    }
}
