// Stand-in for the holographic GUI library's render batch: keeps items, text commands, GUI components' texts and
// items, and vertices (each under the pose it was given with) in order, and replays them into a submit collector under a base pose.
package mcjty.hologui.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class HoloRenderBatch implements RenderBufferSource {
    private final List<BiConsumer<PoseStack, SubmitNodeCollector>> commands = new ArrayList<>();
    private RenderType openType;
    private BufferBuilder open;

    /** The command runs at submit time on the base pose times the pose given now. */
    public void command(PoseStack poses, BiConsumer<PoseStack, SubmitNodeCollector> command) {
        Matrix4f pose = new Matrix4f(poses.last().pose());
        open = null;
        commands.add((base, nodes) -> {
            base.pushPose();
            base.mulPose(pose);
            command.accept(base, nodes);
            base.popPose();
        });
    }

    /** The stack's item model, submitted at the pose given now (brightness and alpha are not kept by the recording). */
    public void item(PoseStack poses, ItemStack stack, ItemDisplayContext display, int light, int overlay, float brightness, boolean glint, float alpha) {
        command(poses, (base, nodes) -> {
            ItemStackRenderState state = new ItemStackRenderState();
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(state, stack, display, Minecraft.getInstance().level, null, 0);
            state.submit(base, nodes, light, overlay, 0);
        });
    }

    /** A GUI component's text or item, drawn as its panel draws it. */
    @Override
    public void submit(PoseStack poses, String kind, double x, double y, String text, int color, ItemStack stack) {
        RenderBufferSource.Submitted s = new RenderBufferSource.Submitted(kind, new org.joml.Vector3f((float) x, (float) y, 0), text, color, stack);
        command(poses, (base, nodes) -> HoloGuiEntityRender.draw(s, base, nodes, net.minecraft.client.renderer.blockentity.BlockEntityRenderer.FULL_BRIGHT));
    }

    /** Vertices (already through their pose) of one render type; consecutive calls with the same type share one node. */
    @Override
    public VertexConsumer getBuffer(RenderType type) {
        if (open == null || openType != type) {
            BufferBuilder buffer = open = new BufferBuilder();
            openType = type;
            commands.add((base, nodes) -> nodes.submitCustomGeometry(base, type, (pose, out) -> {
                for (BufferBuilder.Vertex v : buffer.vertices) {
                    out.addVertex(pose, v.x, v.y, v.z).setColor(v.color).setUv(v.u, v.v).setUv1(v.overlay & 0xffff, v.overlay >>> 16)
                            .setUv2(v.light & 0xffff, v.light >>> 16);
                }
            }));
        }
        return open;
    }

    public void submit(PoseStack poses, SubmitNodeCollector collector) {
        for (BiConsumer<PoseStack, SubmitNodeCollector> command : commands) command.accept(poses, collector);
    }
}
