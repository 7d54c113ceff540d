/*
 * Loads per-texture surface rules from the ariente metadata section of this mod's block textures
 * and serves them to the model wrappers. As a client reload listener, prepare reads the rules
 * during the preparation stage. apply then swaps in the new map, bumps the generation that
 * SurfaceModel watches to drop its quad cache, and clears SurfaceQuad's face cache. wrapModels
 * replaces the baked model of each ariente block state with a SurfaceModel.
 */
package mcjty.ariente.client.textures;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(modid = "ariente", value = Dist.CLIENT)
public class SurfaceTextures extends SimplePreparableReloadListener<Map<Identifier, SurfaceTextures.Rule>> {

    /**
     * Incremented on each apply; SurfaceModel compares it with its own copy to tell when its
     * cached quads are stale.
     */
    private static volatile int generation;
    /**
     * Replaced as a whole by apply with an unmodifiable map, so readers see either the old or the
     * new rule set.
     */
    private static volatile Map<Identifier, Rule> rules = Map.of();

    private static final Codec<Rule> RULE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.optionalFieldOf("connected_texture").forGetter(rule -> Optional.ofNullable(rule.connectedTexture())),
            Codec.intRange(0, 15).optionalFieldOf("light", 0).forGetter(Rule::light),
            Codec.STRING.optionalFieldOf("layer", "default").forGetter(rule -> rule.cutout() ? "cutout" : "default"),
            Identifier.CODEC.optionalFieldOf("glow_texture").forGetter(rule -> Optional.ofNullable(rule.glowTexture()))
    ).apply(instance, (connected, light, layer, glow) -> {
        // Any layer other than default or cutout makes decoding throw, so a misspelled value is
        // not silently treated as default.
        if (!layer.equals("default") && !layer.equals("cutout")) {
            throw new IllegalArgumentException("Unsupported Ariente layer: " + layer);
        }
        // Missing optional textures become null, which SurfaceModel uses to skip the connection
        // and glow steps.
        return new Rule(connected.orElse(null), light, layer.equals("cutout"), glow.orElse(null));
    }));
    private static final MetadataSectionType<Rule> METADATA = new MetadataSectionType<>("ariente", RULE_CODEC);

    public record Rule(Identifier connectedTexture, int light, boolean cutout, Identifier glowTexture) {
    }

    @SubscribeEvent
    public static void register(AddClientReloadListenersEvent event) {
        event.addListener(Identifier.fromNamespaceAndPath("ariente", "surfaces"), new SurfaceTextures());
    }

    @SubscribeEvent
    public static void wrapModels(ModelEvent.ModifyBakingResult event) {
        // One wrapper per distinct original model, so states sharing a model also share one
        // SurfaceModel and its quad cache.
        Map<BlockStateModel, BlockStateModel> wrappers = new HashMap<>();
        // Only states of blocks registered under the ariente namespace are wrapped; every other
        // model is left as it was.
        event.getBakingResult().blockStateModels().replaceAll((state, model) ->
                BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace().equals("ariente")
                        ? wrappers.computeIfAbsent(model, SurfaceModel::new)
                        : model);
    }

    public static int getGeneration() {
        return generation;
    }

    /**
     * Keys are sprite names built in prepare; returns null for textures that had no ariente
     * metadata.
     */
    public static Rule get(Identifier texture) {
        return rules.get(texture);
    }

    @Override
    protected Map<Identifier, Rule> prepare(ResourceManager resources, ProfilerFiller profiler) {
        Map<Identifier, Rule> loaded = new HashMap<>();
        // Scans the .png files under textures/block in this namespace and keeps only those whose
        // metadata has an ariente section.
        resources.listResources("textures/block", id -> id.getNamespace().equals("ariente") && id.getPath().endsWith(".png"))
                .forEach((id, resource) -> {
                    try {
                        resource.metadata().getSection(METADATA).ifPresent(rule -> {
                            // Strips the textures/ prefix and the .png suffix so the key matches
                            // the sprite name: ariente:textures/block/x.png becomes
                            // ariente:block/x.
                            String path = id.getPath().substring("textures/".length(),
                                    id.getPath().length() - ".png".length());
                            loaded.put(Identifier.fromNamespaceAndPath(id.getNamespace(), path), rule);
                        });
                    } catch (IOException e) {
                        // Wrapped as unchecked because the forEach lambda cannot throw
                        // IOException; one unreadable file aborts the whole preparation.
                        throw new UncheckedIOException("Cannot read texture traits: " + id, e);
                    }
                });
        return Map.copyOf(loaded);
    }

    @Override
    protected void apply(Map<Identifier, Rule> loaded, ResourceManager resources, ProfilerFiller profiler) {
        rules = loaded;
        // Written after the new rules, so a model that reads the new generation and then calls get
        // also sees the new rules.
        generation++;
        // Cleared together with the rule swap, so no face data measured before the reload is
        // reused.
        SurfaceQuad.clearCache();
    }

}
