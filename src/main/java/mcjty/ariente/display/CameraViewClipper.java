/*
 * Clips one polygon at a time against a rectangle. `begin` resets the count, `vertex` appends x,
 * y, u, v and color channels, and `clip` runs the four edges and returns the surviving vertex
 * count. The two buffers swap after every edge, so `vertices()` must be read after `clip` and
 * holds that result only until the next `begin`. Both buffers hold twelve vertices and are never
 * grown.
 */
package mcjty.ariente.display;

/**
 * Reused Sutherland-Hodgman clipper against an axis-aligned rectangle.
 * Each vertex is x y u v r g b.
 */
public class CameraViewClipper {
    public static final int STRIDE = 7;

    private float[] vertices = new float[STRIDE * 12];
    private float[] scratch = new float[STRIDE * 12];
    private int count;

    /**
     * Bits 1 and 2 mark left and right, and 4 and 8 mark above and below; 0 means inside. For
     * example, a point left of and below the rectangle gives 9.
     */
    public static int outcode(float x, float y, float left, float top, float right, float bottom) {
        return (x < left ? 1 : x > right ? 2 : 0)
                | (y < top ? 4 : y > bottom ? 8 : 0);
    }

    public void begin() {
        count = 0;
    }

    public void vertex(float x, float y, float u, float v, int color) {
        int offset = count++ * STRIDE;
        vertices[offset] = x;
        vertices[offset + 1] = y;
        vertices[offset + 2] = u;
        vertices[offset + 3] = v;
        // Color is split into 0–255 channels so it interpolates along with position and UV.
        vertices[offset + 4] = (color >> 16) & 0xFF;
        vertices[offset + 5] = (color >> 8) & 0xFF;
        vertices[offset + 6] = color & 0xFF;
    }

    public int clip(float left, float top, float right, float bottom) {
        // The sign makes the inside distance non-negative: x - left for the left edge, and right -
        // x for the right edge.
        edge(0, left, 1);
        edge(0, right, -1);
        edge(1, top, 1);
        edge(1, bottom, -1);
        return count;
    }

    public float[] vertices() {
        return vertices;
    }

    private void edge(int axis, float boundary, int sign) {
        if (count == 0) {
            return;
        }
        int output = 0;
        int previous = (count - 1) * STRIDE;
        float previousDistance = (vertices[previous + axis] - boundary) * sign;
        for (int index = 0; index < count; index++) {
            int current = index * STRIDE;
            float distance = (vertices[current + axis] - boundary) * sign;
            // A sign change between consecutive vertices means the edge crosses the boundary. For
            // distances 2 and -2, fraction 0.5 puts the new vertex midway.
            if ((distance >= 0) != (previousDistance >= 0)) {
                float fraction = previousDistance / (previousDistance - distance);
                for (int field = 0; field < STRIDE; field++) {
                    scratch[output * STRIDE + field] = vertices[previous + field]
                            + (vertices[current + field] - vertices[previous + field]) * fraction;
                }
                // The clipped axis is set exactly to the boundary so rounding cannot leave it just
                // outside.
                scratch[output * STRIDE + axis] = boundary;
                output++;
            }
            // An inside vertex is kept after any intersection, preserving winding order.
            if (distance >= 0) {
                System.arraycopy(vertices, current, scratch, output++ * STRIDE, STRIDE);
            }
            previous = current;
            previousDistance = distance;
        }
        // Output becomes input for the next edge, and the old input buffer is reused as scratch.
        float[] swap = vertices;
        vertices = scratch;
        scratch = swap;
        count = output;
    }
}
