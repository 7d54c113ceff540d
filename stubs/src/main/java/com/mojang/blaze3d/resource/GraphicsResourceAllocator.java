// Stand-in for the game's frame resource allocator; UNPOOLED allocates afresh each time.
package com.mojang.blaze3d.resource;

public interface GraphicsResourceAllocator {
    GraphicsResourceAllocator UNPOOLED = new GraphicsResourceAllocator() { };
}
