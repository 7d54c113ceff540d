/*
 * Ties each model identifier to one StandaloneModelKey, so the key passed to the registration
 * event is the same one later used to look up the baked quad collection. render fetches that
 * collection and writes every quad to the buffer with the caller's pose, light and overlay.
 */
package mcjty.ariente.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import mcjty.lib.client.RenderBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

/// Lookup and rendering for stand-alone quad-collection models.
public final class StandaloneModels {
    private static final Map<Identifier, StandaloneModelKey<QuadCollection>> KEYS = new HashMap<>();

    private StandaloneModels() {}

    public static void register(ModelEvent.RegisterStandalone event, Identifier id) {
        // computeIfAbsent reuses the existing key if an id is registered twice; the key's name
        // comes from the id's string form.
        StandaloneModelKey<QuadCollection> key = KEYS.computeIfAbsent(id,
                model -> new StandaloneModelKey<>(model::toString));
        event.register(key, SimpleUnbakedStandaloneModel.quadCollection(id));
    }

    public static QuadCollection get(Identifier id) {
        // Only ids passed to register have a key; any other id gives a null key to the model
        // manager.
        return Minecraft.getInstance().getModelManager()
                .getStandaloneModel(KEYS.get(id));
    }

    /// Draws the model's quads into the given buffer with the caller's current pose.
    public static void render(Identifier id, PoseStack poses, RenderBufferSource buffer, RenderType type,
                              int light, int overlay) {
        QuadCollection quads = get(id);
        VertexConsumer consumer = buffer.getBuffer(type);
        QuadInstance instance = new QuadInstance();
        // -1 sets every ARGB bit, giving opaque white so the quad colours are left as they are.
        instance.setColor(-1);
        instance.setLightCoords(light);
        instance.setOverlayCoords(overlay);
        // getAll includes every quad regardless of face, so none is culled here.
        for (BakedQuad quad : quads.getAll())
            consumer.putBakedQuad(poses.last(), quad, instance);
    }
}
