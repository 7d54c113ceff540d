// Stand-in for the game's view area: the render sections of the level between its lowest and
// highest section, made on first use.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.core.BlockPos;

public class ViewArea {
    private final int minSectionY, maxSectionY;
    private final Map<BlockPos, SectionRenderDispatcher.RenderSection> sections = new HashMap<>();

    public ViewArea(int minSectionY, int maxSectionY) {
        this.minSectionY = minSectionY;
        this.maxSectionY = maxSectionY;
    }

    public int minSectionY() { return minSectionY; }
    public int maxSectionY() { return maxSectionY; }

    public SectionRenderDispatcher.RenderSection getRenderSectionAt(BlockPos pos) {
        int sy = pos.getY() >> 4;
        if (sy < minSectionY || sy > maxSectionY) return null;
        BlockPos origin = new BlockPos(pos.getX() >> 4 << 4, sy << 4, pos.getZ() >> 4 << 4);
        return sections.computeIfAbsent(origin, SectionRenderDispatcher.RenderSection::new);
    }
}
