// Stand-in for the game's options: the key mappings (attack, use, and the sneak key, which gets a player off its
// vehicle, then those mods register), sound volumes by source, render distance, perspective, glint strength and
// texture filtering, with the game's defaults.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.sounds.SoundSource;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack, keyUse, keyShift));
    public final Map<SoundSource, Float> soundSourceVolumes = new EnumMap<>(SoundSource.class);
    public final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Double> glintStrength = new OptionInstance<>(0.75);
    private final OptionInstance<TextureFilteringMethod> textureFiltering = new OptionInstance<>(TextureFilteringMethod.NONE);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public float getSoundSourceVolume(SoundSource source) { return soundSourceVolumes.getOrDefault(source, 1.0F); }
    /**
     * Ignores any server limit, unlike the game, which caps this option by the view distance the
     * server sends.
     */
    public int getEffectiveRenderDistance() { return renderDistance.get(); }
    public OptionInstance<Double> glintStrength() { return glintStrength; }
    public OptionInstance<TextureFilteringMethod> textureFiltering() { return textureFiltering; }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
}
