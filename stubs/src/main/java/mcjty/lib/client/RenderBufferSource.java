// Stand-in for McJtyLib's render buffer source: a vertex consumer per render type. Recorder keeps what GUI
// components submit (texts, boxes, items, images) with its position through the pose, and the vertices given per
// render type; draws nothing. immediate(target) gives one whose batches go to a render pass on that target.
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
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

@FunctionalInterface
public interface RenderBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** What a GUI component draws at x y under the pose (only a Recorder keeps it). */
    default void submit(PoseStack poses, String kind, double x, double y, String text, int color, ItemStack stack) {}

    default void submit(PoseStack poses, String kind, double x, double y, String text, int color) {
        submit(poses, kind, x, y, text, color, ItemStack.EMPTY);
    }

    static Immediate immediate(RenderTarget target) { return new Immediate(target); }

    record Submitted(String kind, Vector3f at, String text, int color, ItemStack stack) {}

    class Recorder implements RenderBufferSource {
        private final List<Submitted> submitted = new ArrayList<>();
        protected final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public void submit(PoseStack poses, String kind, double x, double y, String text, int color, ItemStack stack) {
            submitted.add(new Submitted(kind, poses.last().pose().transformPosition((float) x, (float) y, 0, new Vector3f()), text, color, stack));
        }

        public List<Submitted> submitted() { return submitted; }

        @Override
        public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }
    }

    class Immediate extends Recorder implements AutoCloseable {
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
