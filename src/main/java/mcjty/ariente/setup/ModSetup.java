package mcjty.ariente.setup;

import mcjty.ariente.datagen.ChargerTextures;
import mcjty.ariente.datagen.FluxBeamTextures;
import mcjty.ariente.Ariente;
import mcjty.ariente.display.ModuleSettings;
import mcjty.ariente.entities.fluxship.FluxShipGui;
import mcjty.hologui.HoloGui;

import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public class ModSetup {

    /** True when the Ariente World mod is loaded (see RecipeConfiguration). */
    public boolean arienteWorld = false;

    public void init(FMLCommonSetupEvent event) {
        // Checked once at common setup; later code reads the field instead of the mod list.
        arienteWorld = ModList.get().isLoaded("arienteworld");
        // The handler must be set before the gui registration below, which goes through it.
        Ariente.guiHandler = HoloGui.getHandler();
        ModuleSettings.register();
        Ariente.guiHandler.getGuiRegistry().registerGui("ariente.flux_ship", FluxShipGui::createGui);
    }

    /** The charger's animation and the flux bend texture are generated from their source images. */
    public void gatherData(GatherDataEvent.Client event) {
        event.createProvider(ChargerTextures::new);
        event.createProvider(FluxBeamTextures::new);
    }
}
