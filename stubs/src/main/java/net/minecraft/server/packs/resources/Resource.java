// Stand-in for one resource of a pack: the metadata sections of its ".mcmeta" companion file
// (none without one).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.server.packs.metadata.MetadataSectionType;

public record Resource(URL url) {
    public java.io.BufferedReader openAsReader() throws IOException {
        return new java.io.BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
    }

    public Metadata metadata() throws IOException {
        try (InputStream in = new URL(url + ".mcmeta").openStream()) {
            return new Metadata(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (FileNotFoundException absent) {
            return new Metadata(new JsonObject());
        }
    }

    public record Metadata(JsonObject root) {
        public <T> Optional<T> getSection(MetadataSectionType<T> type) throws IOException {
            if (!root.has(type.name())) return Optional.empty();
            return Optional.of(type.codec().parse(JsonOps.INSTANCE, root.get(type.name())).result()
                    .orElseThrow(() -> new IOException("Bad metadata section " + type.name())));
        }
    }
}
