// Stand-in for the game's feature dispatcher: a prepared frame takes what the storage holds, and
// rendering it into a pass keeps it with the pass (nothing is drawn).
package net.minecraft.client.renderer.feature;

import com.mojang.renderpearl.api.commands.RenderPass;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;

public class FeatureRenderDispatcher {
    public FeatureRenderDispatcher(RenderBuffers buffers, ModelManager models, AtlasManager atlases, Font font, GameRenderState state) {
    }

    public PreparedFrame prepareFrame(SubmitNodeStorage storage) {
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        nodes.texts.addAll(storage.texts);
        nodes.items.addAll(storage.items);
        nodes.geometry.addAll(storage.geometry);
        nodes.order.addAll(storage.order);
        storage.clear();
        return new PreparedFrame(nodes);
    }

    public static void renderAllFeatures(RenderPass pass, PreparedFrame frame) {
        // Only records the nodes on the pass; the game draws them.
        if (!frame.nodes().isEmpty()) pass.drawn().add(frame.nodes());
    }

    public record PreparedFrame(SubmitNodeStorage nodes) implements AutoCloseable {
        @Override public void close() {}
    }
}
