// Stand-in for the game's entity render dispatcher: a renderer per type (made from the registered
// factories on first use) extracts the entities in view, with the registered render state
// modifiers applied, and submits them.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

@SuppressWarnings({"unchecked", "rawtypes"})
public class EntityRenderDispatcher {
    /** Render state modifiers by the renderer class they apply to (RegisterRenderStateModifiersEvent). */
    public static final List<Modifier> MODIFIERS = new ArrayList<>();
    private final Map<EntityType<?>, EntityRenderer> renderers = new HashMap<>();
    public Camera camera;
    public Entity crosshairPickEntity;

    public void prepare(Camera camera, Entity crosshairPickEntity) {
        this.camera = camera;
        this.crosshairPickEntity = crosshairPickEntity;
    }

    public <T extends Entity> EntityRenderer<T, ?> getRenderer(T entity) {
        return renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = EntityRenderers.PROVIDERS.get(type);
            return provider == null ? null : provider.create(new EntityRendererProvider.Context());
        });
    }

    public EntityRenderState extractEntity(Entity entity, float partialTick, Frustum frustum) {
        EntityRenderer renderer = getRenderer(entity);
        // The stub renderer's shouldRender only tests the frustum; the game's also checks the
        // entity's distance from the camera.
        if (renderer == null || !renderer.shouldRender(entity, frustum, partialTick)) return null;
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        for (Modifier modifier : MODIFIERS) {
            if (modifier.rendererType().isInstance(renderer)) modifier.modifier().accept(entity, state);
        }
        return state;
    }

    public void submit(EntityRenderState state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        EntityRenderer renderer = renderers.get(state.entityType);
        if (renderer != null) renderer.submit(state, poses, collector, camera);
    }

    public record Modifier(Class<?> rendererType, BiConsumer modifier) {
    }
}
