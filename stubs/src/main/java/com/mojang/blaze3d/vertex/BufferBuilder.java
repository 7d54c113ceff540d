// Stand-in for the game's vertex buffer builder: keeps every vertex with its attributes.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /**
     * Keeps every attribute that is set; the game's builder drops those its vertex format lacks.
     */
    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("No vertex added yet");
        return vertices.get(vertices.size() - 1);
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new Vertex(x, y, z)); return this; }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { last().color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255; return this; }
    @Override public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }
    @Override public VertexConsumer setUv1(int u, int v) { last().overlay = u | v << 16; return this; }
    @Override public VertexConsumer setUv2(int u, int v) { last().light = u | v << 16; return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { last().normal = new float[] {x, y, z}; return this; }

    /** One vertex: position, ARGB colour (opaque white until set), texture coordinates, packed overlay and light, normal. */
    public static final class Vertex {
        public final float x, y, z;
        public int color = -1, overlay, light;
        public float u, v;
        public float[] normal;

        Vertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    }
}
