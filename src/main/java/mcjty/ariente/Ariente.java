package mcjty.ariente;

import mcjty.ariente.compat.ArienteTOPCompatibility;
import mcjty.ariente.config.Config;
import mcjty.ariente.setup.ModSetup;
import mcjty.ariente.setup.Registration;
import mcjty.hologui.api.IHoloGuiHandler;
import mcjty.ariente.varia.Messages;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;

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
        modBus.addListener(InterModEnqueueEvent.class, event -> ArienteTOPCompatibility.register());
    }
}
