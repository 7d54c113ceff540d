package mcjty.ariente.sounds;

/** A block entity that keeps its looping sound (ForcefieldSound) alive; without it the sound fades out. */
public interface ISoundProducer {
}
