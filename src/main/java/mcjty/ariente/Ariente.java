/*
 * The mod's entry point, built by the mod loader with its mod bus and container. The constructor
 * registers content and config, then hooks network messages, common setup and data generation to
 * the mod bus. It hooks damage absorption and per-entity suit ticking and cleanup to the game bus.
 * Each handler runs later, when its bus fires the event.
 */
package mcjty.ariente;

import mcjty.ariente.compat.ArienteTOPCompatibility;
import mcjty.ariente.config.Config;
import mcjty.ariente.items.armor.PersonalForcefield;
import mcjty.ariente.items.armor.PowerSuitEffects;
import mcjty.ariente.setup.ModSetup;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.api.IHoloGuiHandler;
import mcjty.ariente.varia.Messages;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@Mod(Ariente.MODID)
public class Ariente {

    public static final String MODID = "ariente";

    public static final ModSetup setup = new ModSetup();

    /** The holographic GUI library's handler, which it hands over at setup (ModSetup). */
    public static IHoloGuiHandler guiHandler;

    public Ariente(IEventBus modBus, ModContainer container) {
        Registration.register(modBus);
        Config.register(container);
        modBus.addListener(Messages::register);
        modBus.addListener(setup::init);
        modBus.addListener(setup::gatherData);
        // The power suit: the forcefield takes its share of the damage, the effects follow what is worn
        NeoForge.EVENT_BUS.addListener(PersonalForcefield::absorb);
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, event -> {
            // Runs after each entity's tick, only for living entities and only on the logical
            // server, so suit effects are never driven from client copies.
            if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide()) PowerSuitEffects.tick(living);
        });
        NeoForge.EVENT_BUS.addListener(EntityLeaveLevelEvent.class, event -> {
            // Has no client check, unlike the tick handler, so any living entity leaving a level
            // on either side is passed to clear.
            if (event.getEntity() instanceof LivingEntity living) PowerSuitEffects.clear(living);
        });
        // The probe compatibility is registered during the inter-mod enqueue phase, not in the
        // constructor.
        modBus.addListener(InterModEnqueueEvent.class, event -> ArienteTOPCompatibility.register());
    }
}
