package mcjty.ariente.sounds;

import mcjty.ariente.Ariente;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's sound events. */
public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, Ariente.MODID);

    /** A key card accepted, and refused. */
    public static final DeferredHolder<SoundEvent, SoundEvent> buzzOk = SOUNDS.register("buzz_ok", SoundEvent::createVariableRangeEvent);
    public static final DeferredHolder<SoundEvent, SoundEvent> buzzError = SOUNDS.register("buzz_error", SoundEvent::createVariableRangeEvent);
}
