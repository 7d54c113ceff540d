package mcjty.ariente.setup;

import mcjty.ariente.Ariente;
import mcjty.hologui.HoloGui;

import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

public class ModSetup {

    /** True when the Ariente World mod is loaded (see RecipeConfiguration). */
    public boolean arienteWorld = false;

    public void init(FMLCommonSetupEvent event) {
        arienteWorld = ModList.get().isLoaded("arienteworld");
        Ariente.guiHandler = HoloGui.getHandler();
    }
}
