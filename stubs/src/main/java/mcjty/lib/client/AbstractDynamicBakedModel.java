// Stand-in for McJtyLib's base of code-built block models: looks textures up on the block atlas.
package mcjty.lib.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

public abstract class AbstractDynamicBakedModel implements BlockStateModel {
    public static TextureAtlasSprite getTexture(Identifier texture) {
        return Minecraft.getInstance().getAtlasManager().get(new SpriteId(TextureAtlas.LOCATION_BLOCKS, texture));
    }
}
