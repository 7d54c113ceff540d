/*
 * Hooks the mod's client-only registrations into NeoForge's startup events. The annotation
 * subscribes every static @SubscribeEvent method here, only on the physical client, so a dedicated
 * server never reaches these renderer classes. Each handler passes its event, or nothing, to the
 * renderer, model or pipeline class that owns the details. The block entity, entity and particle
 * types it names come from Registration's holders, which resolve once registration has run.
 */
package mcjty.ariente.setup;

import mcjty.ariente.Ariente;
import mcjty.ariente.blocks.purifier.client.PurifierRingParticle;
import mcjty.ariente.blocks.purifier.client.PurifierTubeRenderer;
import mcjty.ariente.blocks.storagecube.client.StorageCubeRenderer;
import mcjty.ariente.blocks.utility.SmelterRenderer;
import mcjty.ariente.cables.CableModelLoader;
import mcjty.ariente.client.ArienteRenderType;
import mcjty.ariente.client.LanceModel;
import mcjty.ariente.client.StandaloneModels;
import mcjty.ariente.display.client.DisplayClientEvents;
import mcjty.ariente.display.client.DisplayModuleRenderers;
import mcjty.ariente.display.client.DisplayRenderType;
import mcjty.ariente.display.client.DisplayRenderer;
import mcjty.ariente.entities.fluxship.FluxShipPanelRender;
import mcjty.ariente.entities.fluxship.FluxShipRender;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterBlockStateModels;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client's joins: display events and module renderers, block entity and entity renderers, render pipelines,
 * particle providers, the flux ship's hull model, the lance's item model and the cable's block state model type.
 */
@EventBusSubscriber(modid = Ariente.MODID, value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * Only static handlers; never instantiated.
     */
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void init(FMLClientSetupEvent event) {
        // Registered as an instance on the game event bus, so its non-static handlers run during
        // play rather than at startup.
        NeoForge.EVENT_BUS.register(new DisplayClientEvents());
        DisplayModuleRenderers.init();
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference is a provider the game calls with its renderer context.
        event.registerBlockEntityRenderer(Registration.DISPLAY_BASE_TILE.get(), DisplayRenderer::new);
        event.registerBlockEntityRenderer(Registration.HOLO_STORAGE_TILE.get(), StorageCubeRenderer::new);
        event.registerBlockEntityRenderer(Registration.PURIFIER_TUBE_TILE.get(), PurifierTubeRenderer::new);
        SmelterRenderer.register();
        // The flux ship passes a factory object instead of a constructor reference.
        event.registerEntityRenderer(Registration.ENTITY_FLUX_SHIP.get(), new FluxShipRender.Factory());
        event.registerEntityRenderer(Registration.ENTITY_SHIP_PANEL.get(), FluxShipPanelRender::new);
    }

    @SubscribeEvent
    public static void pipelines(RegisterRenderPipelinesEvent event) {
        // Each class adds its own shaders or pipelines to this one event.
        ArienteRenderType.registerShaders(event);
        DisplayRenderType.registerPipelines(event);
    }

    /** The purifier tube's ring turns about the tube's axis, which the particle type names. */
    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // Two particle types, because each sprite-set provider here is fixed to one axis; the X
        // type's rings turn about X.
        event.registerSpriteSet(Registration.PURIFIER_RING_X.get(), sprites -> new PurifierRingParticle.Provider(sprites, Direction.Axis.X));
        event.registerSpriteSet(Registration.PURIFIER_RING_Z.get(), sprites -> new PurifierRingParticle.Provider(sprites, Direction.Axis.Z));
    }

    /** The ship's hull, beside its weapon (FluxShipWeaponRender registers that). */
    @SubscribeEvent
    public static void registerStandaloneModels(ModelEvent.RegisterStandalone event) {
        StandaloneModels.register(event, FluxShipRender.MODEL);
    }

    /** Item model files name the lance's model as {"type": "ariente:lance", "model": ...}. */
    @SubscribeEvent
    public static void registerItemModels(RegisterItemModelsEvent event) {
        LanceModel.register(event);
    }

    /** Block state files name the cable's model as {"type": "ariente:cable"}. */
    @SubscribeEvent
    public static void registerBlockStateModels(RegisterBlockStateModels event) {
        // CableModelLoader.CODEC reads the model's entry from the block state file.
        event.registerModel(Identifier.fromNamespaceAndPath(Ariente.MODID, "cable"), CableModelLoader.CODEC);
    }
}
