package mcjty.ariente.setup;

import mcjty.ariente.Ariente;
import mcjty.ariente.blocks.purifier.client.PurifierRingParticle;
import mcjty.ariente.cables.CableModelLoader;
import mcjty.ariente.client.LanceModel;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterBlockStateModels;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** The client's registrations: particle providers, the lance's item model and the cable's block state model types. */
@EventBusSubscriber(modid = Ariente.MODID, value = Dist.CLIENT)
public class ClientSetup {

    /** The purifier tube's ring turns about the tube's axis, which the particle type names. */
    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(Registration.PURIFIER_RING_X.get(), sprites -> new PurifierRingParticle.Provider(sprites, Direction.Axis.X));
        event.registerSpriteSet(Registration.PURIFIER_RING_Z.get(), sprites -> new PurifierRingParticle.Provider(sprites, Direction.Axis.Z));
    }

    /** Item model files name the lance's model as {"type": "ariente:lance", "model": ...}. */
    @SubscribeEvent
    public static void registerItemModels(RegisterItemModelsEvent event) {
        LanceModel.register(event);
    }

    /** Block state files name the cable's model as {"type": "ariente:cable"}. */
    @SubscribeEvent
    public static void registerBlockStateModels(RegisterBlockStateModels event) {
        event.registerModel(Identifier.fromNamespaceAndPath(Ariente.MODID, "cable"), CableModelLoader.CODEC);
    }
}
