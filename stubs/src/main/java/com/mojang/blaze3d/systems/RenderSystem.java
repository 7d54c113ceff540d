// Stand-in for the game's render system: the GPU device, the model-view stack and the projection,
// fog and global-settings buffers in use. Only the thread that first touched it may render.
package com.mojang.blaze3d.systems;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    /**
     * The render thread is whichever thread first loads this class, whereas the game's
     * RenderSystem records it in an explicit initialisation call.
     */
    private static final Thread RENDER_THREAD = Thread.currentThread();
    /**
     * The device is made at class load, so getDevice never fails here, while the game's getDevice
     * throws until the device is set up.
     */
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static GpuBufferSlice projection, shaderFog;
    private static ProjectionType projectionType = ProjectionType.PERSPECTIVE;
    private static GpuBuffer globalSettings;

    private RenderSystem() {}

    public static boolean isOnRenderThread() { return Thread.currentThread() == RENDER_THREAD; }
    public static GpuDevice getDevice() { return DEVICE; }
    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }
    public static Matrix4f getModelViewMatrixCopy() { return new Matrix4f(MODEL_VIEW); }
    public static SamplerCache getSamplerCache() { return SAMPLERS; }
    public static GpuBufferSlice getProjectionMatrixBuffer() { return projection; }
    public static ProjectionType getProjectionType() { return projectionType; }
    public static void setProjectionMatrix(GpuBufferSlice buffer, ProjectionType type) { projection = buffer; projectionType = type; }
    public static GpuBufferSlice getShaderFog() { return shaderFog; }
    public static void setShaderFog(GpuBufferSlice fog) { shaderFog = fog; }
    public static GpuBuffer getGlobalSettingsUniform() { return globalSettings; }
    public static void setGlobalSettingsUniform(GpuBuffer buffer) { globalSettings = buffer; }

    /** One sampler per filter mode and address mode, made on first use. */
    public static final class SamplerCache {
        private final Map<FilterMode, GpuSampler> clamped = new EnumMap<>(FilterMode.class);

        public GpuSampler getClampToEdge(FilterMode filter) { return clamped.computeIfAbsent(filter, f -> new GpuSampler(f, true)); }
    }
}
