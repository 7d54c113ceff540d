// Stand-in for McJtyLib's render buffer source: keeps what was submitted (texts, boxes, items, images) with
// its position through the pose, and the vertices given per render type; draws nothing. immediate(target)
// gives one whose batches go to a render pass on that target.
package mcjty.lib.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.commands.RenderPass;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Vector3f;

public class RenderBufferSource {
    private final List<Submitted> submitted = new ArrayList<>();
    protected final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

    public void submit(PoseStack poses, String kind, double x, double y, String text, int color) {
        submit(poses, kind, x, y, text, color, net.minecraft.world.item.ItemStack.EMPTY);
    }

    /** The same, with the stack drawn (for items). */
    public void submit(PoseStack poses, String kind, double x, double y, String text, int color, net.minecraft.world.item.ItemStack stack) {
        submitted.add(new Submitted(kind, poses.last().pose().transformPosition((float) x, (float) y, 0, new Vector3f()), text, color, stack));
    }

    public List<Submitted> submitted() { return submitted; }

    public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }

    public static Immediate immediate(RenderTarget target) { return new Immediate(target); }

    public record Submitted(String kind, Vector3f at, String text, int color, net.minecraft.world.item.ItemStack stack) {}

    public static class Immediate extends RenderBufferSource implements AutoCloseable {
        private final RenderTarget target;

        Immediate(RenderTarget target) { this.target = target; }

        /** The vertices given so far, per render type, go to one render pass on the target. */
        public void endBatch() {
            if (buffers.isEmpty()) return;
            SubmitNodeStorage nodes = new SubmitNodeStorage();
            buffers.forEach((type, buffer) -> nodes.submitGeometry(type, buffer.vertices));
            buffers.clear();
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> target.label,
                    target.getColorTextureView(), Optional.empty(), target.getDepthTextureView(), OptionalDouble.empty())) {
                pass.drawn().add(nodes);
            }
        }

        @Override public void close() { endBatch(); }
    }
}
