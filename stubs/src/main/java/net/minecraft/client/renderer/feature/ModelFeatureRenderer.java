// Stand-in for the game's model feature renderer; CrumblingOverlay is the block breaking progress.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }
}
