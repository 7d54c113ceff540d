// Stand-in for the game's model manager: resolved models by id (see ResolvedModel), the mod's item
// model and block state model types, and the baked item, standalone and block state models (a block's
// from assets/<ns>/blockstates/<path>.json when that names a model type: {"variants": {"": {"type": ...}}},
// else the cube of its model block/<path>).
package net.minecraft.client.resources.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.block.CustomUnbakedBlockStateModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

import org.joml.Matrix4f;

public class ModelManager implements ModelBaker {
    private final Map<Identifier, ResolvedModel> models = new HashMap<>();
    private final Map<Identifier, ItemModel> itemModels = new HashMap<>();
    public final Map<Identifier, MapCodec<? extends ItemModel.Unbaked>> itemModelTypes = new HashMap<>();
    public final Map<Identifier, MapCodec<? extends CustomUnbakedBlockStateModel>> blockStateModelTypes = new HashMap<>();
    public final Map<StandaloneModelKey<?>, Object> standaloneModels = new HashMap<>();
    public final BakingResult bakingResult = new BakingResult(new HashMap<>());

    @Override
    public ResolvedModel getModel(Identifier id) { return models.computeIfAbsent(id, ResolvedModel::new); }

    @SuppressWarnings("unchecked")
    public <T> T getStandaloneModel(StandaloneModelKey<T> key) { return (T) standaloneModels.get(key); }

    /** The item's model as assets/<ns>/items/<path>.json defines it, else the flat model item/<path>. */
    public ItemModel getItemModel(Identifier item) { return itemModels.computeIfAbsent(item, this::bakeItemModel); }

    /**
     * The stub bakes a model on the first request for an id and keeps it. The game bakes all item
     * models on a resource reload and gives a missing model for an unknown id, whereas here such
     * an id falls back to the flat model.
     */
    private ItemModel bakeItemModel(Identifier item) {
        String path = "assets/" + item.getNamespace() + "/items/" + item.getPath() + ".json";
        try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                JsonObject model = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("model");
                ItemModel.Unbaked unbaked = itemModelTypes.get(Identifier.parse(model.get("type").getAsString()))
                        .decode(JsonOps.INSTANCE, model).result().orElseThrow(() -> new IllegalStateException("Bad item model " + path));
                unbaked.resolveDependencies(this::getModel);
                return unbaked.bake(new ItemModel.BakingContext(this), new Matrix4f());
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        ResolvedModel flat = getModel(item.withPrefix("item/"));
        return new CuboidItemModelWrapper(List.of(), flat.bakeTopGeometry(flat.getTopTextureSlots(), this, BlockModelRotation.IDENTITY),
                ModelRenderProperties.fromResolvedModel(this, flat, flat.getTopTextureSlots()), new Matrix4f());
    }

    /** Bakes every state's model of every block (the model of a block serves all its states). */
    public void bakeBlockStateModels() {
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            BlockStateModel model = bakeBlockStateModel(id);
            block.getStateDefinition().getPossibleStates().forEach(state -> bakingResult.blockStateModels().put(state, model));
        }
    }

    private BlockStateModel bakeBlockStateModel(Identifier block) {
        String path = "assets/" + block.getNamespace() + "/blockstates/" + block.getPath() + ".json";
        try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                // Only the variant keyed by the empty string is read, so every state shares one
                // model; the game picks a variant for each state by its property values.
                JsonObject model = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonObject("variants").getAsJsonObject("");
                CustomUnbakedBlockStateModel unbaked = blockStateModelTypes.get(Identifier.parse(model.get("type").getAsString()))
                        .decode(JsonOps.INSTANCE, model).result().orElseThrow(() -> new IllegalStateException("Bad block state model " + path));
                unbaked.resolveDependencies(this::getModel);
                return unbaked.bake(this);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        ResolvedModel cube = getModel(block.withPrefix("block/"));
        return new CubeModel(cube.bakeTopGeometry(cube.getTopTextureSlots(), this, BlockModelRotation.IDENTITY).getAll(),
                new Material.Baked(cube.particle(cube.getTopTextureSlots()), false));
    }

    /** A cube's model: one part, each face culled by its side. */
    private record CubeModel(List<BakedQuad> quads, Material.Baked particleMaterial) implements BlockStateModel, BlockStateModelPart {
        @Override
        public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> output) {
            output.add(this);
        }

        @Override public List<BakedQuad> getQuads(Direction side) { return quads.stream().filter(q -> q.direction() == side).toList(); }
        /**
         * This is always true here; the game takes ambient occlusion from the model's own setting.
         */
        @Override public boolean useAmbientOcclusion() { return true; }
    }

    /** The block state models by state (the mod's listeners may replace them). */
    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {
    }
}
