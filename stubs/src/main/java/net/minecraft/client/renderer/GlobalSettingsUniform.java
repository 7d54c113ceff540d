// Stand-in for the game's global shader settings buffer; updating it makes it the one in use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;

import net.minecraft.world.phys.Vec3;

public class GlobalSettingsUniform implements AutoCloseable {
    private final GpuBuffer buffer = new GpuBuffer("Global settings", 64);

    public void update(int width, int height, double glintStrength, long gameTime, float partialTick, int menuBlur, Vec3 cameraPos, boolean rgss) {
        // Ignores every argument; the game writes them in.
        RenderSystem.setGlobalSettingsUniform(buffer);
    }

    @Override public void close() {}
}
