// Stand-in for the game's section compiler; RenderSection is one 16-block cube of the level.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class SectionRenderDispatcher {
    public static class RenderSection {
        private final BlockPos origin;

        public RenderSection(BlockPos origin) { this.origin = origin; }

        public AABB getBoundingBox() { return new AABB(origin.getX(), origin.getY(), origin.getZ(), origin.getX() + 16, origin.getY() + 16, origin.getZ() + 16); }
    }
}
