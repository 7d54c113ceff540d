// Stand-in for the game's storage of submitted render nodes: keeps the text with its position, the
// item quads and the custom geometry (vertices with their colours) as submitted, each kind in order and
// all of them in the order submitted (order).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Geometry> geometry = new ArrayList<>();
    public final List<Record> order = new ArrayList<>();

    @Override
    public void submitText(PoseStack poses, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode mode, int light, int color, int background, int outlineColor) {
        // Display mode, background and outline colour are dropped, and the text is kept as a plain
        // string, unlike the game, which keeps all of them.
        texts.add(new Text(new Matrix4f(poses.last().pose()), x, y, FormattedCharSequence.plain(text), color, dropShadow, light));
        order.add(texts.get(texts.size() - 1));
    }

    @Override
    public void submitItem(PoseStack poses, ItemDisplayContext context, int light, int overlay, int outlineColor, int[] tintLayers,
                           ItemQuads quads, ItemStackRenderState.FoilType foil) {
        items.add(new Item(new Matrix4f(poses.last().pose()), context, light, overlay, quads, foil));
        order.add(items.get(items.size() - 1));
    }

    @Override
    public void submitCustomGeometry(PoseStack poses, RenderType type, CustomGeometryRenderer renderer) {
        BufferBuilder buffer = new BufferBuilder();
        // Runs the renderer at once into a new buffer and keeps its vertices, where the game keeps
        // the renderer and calls it when features are drawn.
        renderer.render(poses.last().copy(), buffer);
        submitGeometry(type, buffer.vertices);
    }

    /** Vertices already in the pass's space. */
    public void submitGeometry(RenderType type, List<BufferBuilder.Vertex> vertices) {
        geometry.add(new Geometry(type, vertices));
        order.add(geometry.get(geometry.size() - 1));
    }

    public boolean isEmpty() { return texts.isEmpty() && items.isEmpty() && geometry.isEmpty(); }
    public void clear() { texts.clear(); items.clear(); geometry.clear(); order.clear(); }

    public record Text(Matrix4f pose, float x, float y, String text, int color, boolean dropShadow, int light) {
    }

    public record Item(Matrix4f pose, ItemDisplayContext context, int light, int overlay, ItemQuads quads, ItemStackRenderState.FoilType foil) {
    }

    public record Geometry(RenderType type, List<BufferBuilder.Vertex> vertices) {
    }
}
