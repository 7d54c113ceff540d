// Stand-in for the holographic GUI library's renderer of its GUI entity: the shown components (and the hovered
// one's tooltip) draw at extraction; their texts and items (through item models) are submitted on the panel;
// renderPanel draws it into another renderer's batch.
package mcjty.hologui.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import mcjty.hologui.api.IGuiComponent;
import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class HoloGuiEntityRender extends EntityRenderer<HoloGuiEntity, HoloGuiEntityRender.State> {
    public HoloGuiEntityRender(EntityRendererProvider.Context context) {
        super(context);
    }

    public static class State extends EntityRenderState {
        final RenderBufferSource.Recorder drawn = new RenderBufferSource.Recorder();
        Vec3 right = Vec3.ZERO;
        double unit;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(HoloGuiEntity holo, State state, float partialTick) {
        super.extractRenderState(holo, state, partialTick);
        extract(holo, state);
    }

    private static void extract(HoloGuiEntity holo, State state) {
        state.right = holo.right();
        state.unit = holo.unit();
        Player player = Minecraft.getInstance().player;
        IGuiComponent<?> root = holo.getGui(player);
        IGuiComponent<?> hovered = root == null ? null : root.findHoveringWidget(holo.getCursorX(), holo.getCursorY());
        for (IGuiComponent<?> c : holo.components(player)) c.render(new PoseStack(), state.drawn, player, holo, holo.getCursorX(), holo.getCursorY());
        if (hovered != null) hovered.renderTooltip(new PoseStack(), state.drawn, player, holo, holo.getCursorX(), holo.getCursorY());
    }

    /** The panel drawn into another renderer's batch (as this renderer draws it, at the batch's pose). */
    public static void renderPanel(HoloGuiEntity holo, float partialTick, PoseStack poses, RenderBufferSource buffer) {
        State state = new State();
        state.lightCoords = net.minecraft.client.renderer.blockentity.BlockEntityRenderer.FULL_BRIGHT;
        extract(holo, state);
        ((HoloRenderBatch) buffer).command(poses, (base, nodes) -> submitPanel(state, base, nodes));
    }

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        submitPanel(state, poses, collector);
    }

    private static void submitPanel(State state, PoseStack poses, SubmitNodeCollector collector) {
        poses.pushPose();
        // Panel units: u along the panel's right, v down, the centre (4, 4) at the entity.
        float r = (float) state.unit;
        poses.mulPose(new Matrix4f((float) state.right.x * r, 0, (float) state.right.z * r, 0, 0, -r, 0, 0,
                (float) -state.right.z * r, 0, (float) state.right.x * r, 0, 0, 0, 0, 1));
        poses.translate(-4, -4, 0);
        for (RenderBufferSource.Submitted s : state.drawn.submitted()) draw(s, poses, collector, state.lightCoords);
        poses.popPose();
    }

    /** A component's text or item as submitted, at its place. */
    static void draw(RenderBufferSource.Submitted s, PoseStack poses, SubmitNodeCollector collector, int light) {
        // Only items, texts and tooltips reach the panel in this stub; recorded images, fills,
        // controls and lines are skipped, whereas the library's renderer also draws its icons and
        // controls.
        if (s.kind().equals("item")) {
            ItemStackRenderState item = new ItemStackRenderState();
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(item, s.stack(), ItemDisplayContext.GUI, Minecraft.getInstance().level, null, 0);
            poses.pushPose();
            poses.translate(s.at().x, s.at().y, s.at().z);
            item.submit(poses, collector, light, 0, 0);
            poses.popPose();
        } else if (s.kind().equals("text") || s.kind().equals("tooltip")) {
            collector.submitText(poses, s.at().x, s.at().y, FormattedCharSequence.forward(s.text(), Style.EMPTY), false,
                    net.minecraft.client.gui.Font.DisplayMode.NORMAL, light, s.color(), 0, 0);
        }
    }
}
