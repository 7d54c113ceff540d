// Stand-in for the game's data-generation output: receives each generated file with its hash.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;

import com.google.common.hash.HashCode;

public interface CachedOutput {
    void writeIfNeeded(Path path, byte[] data, HashCode hash) throws IOException;
}
