// Stand-in for the game's particle drawn as one camera-facing textured quad: sprite, colour, alpha
// and size.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected float quadSize;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        quadSize = 0.1F * (level.getRandom().nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public abstract Layer getLayer();
    public TextureAtlasSprite getSprite() { return sprite; }

    /** ARGB colour of the quad as it would be drawn. */
    public int getColor() { return (int) (alpha * 255) << 24 | (int) (rCol * 255) << 16 | (int) (gCol * 255) << 8 | (int) (bCol * 255); }

    public enum Layer { OPAQUE, TRANSLUCENT }
}
