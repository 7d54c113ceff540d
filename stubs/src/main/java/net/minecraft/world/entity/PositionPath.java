// Stand-in for the path of positions an entity took on the server since its last position was sent.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public record PositionPath(List<Vec3> positions) {
    public Vec3 endPosition() {
        return positions.get(positions.size() - 1);
    }
}
