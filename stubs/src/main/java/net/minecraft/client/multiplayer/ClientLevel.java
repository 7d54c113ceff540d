// Stand-in for the client's level: a Level with clientSide true, mirrored from the server by the
// host (blocks, and copies of the server's entities), ticking its block entities' client tickers. Every chunk of the stand-in level is loaded;
// particles go to the particle engine; joining entities fire EntityJoinLevelEvent.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level implements BlockAndTintGetter {
    public ClientLevel() {
        super(true);
    }

    public boolean hasChunkAt(BlockPos pos) { return true; }

    /** What the server synced to the connection. */
    @Override
    public net.minecraft.world.item.crafting.RecipeAccess recipeAccess() { return Minecraft.getInstance().getConnection().recipeAccess(); }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setOldPosAndRot();
        return super.addFreshEntity(entity);
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xs, double ys, double zs) {
        // Goes straight to the engine; the game's level first drops particles far from the camera
        // or cut by the particles option.
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xs, ys, zs);
    }

    /** One client tick of the level: time, the block entities' client tickers, then each entity from where it was
     * (riders after their vehicle). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : new java.util.ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved() && be.getBlockState().getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, be.getBlockState(), be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
            }
        }
        tickEntities();
    }
}
