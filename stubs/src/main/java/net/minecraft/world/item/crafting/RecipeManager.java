// Stand-in for the game's recipe manager: the recipes of the data packs on the classpath
// (data/<namespace>/recipe/<path>.json), each read through the serializer its "type" names, looked up
// by type and input; the furnace inputs as a property set.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

public class RecipeManager implements RecipeAccess {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(RecipeManager.class);
    private final RecipeMap recipes;

    private RecipeManager(RecipeMap recipes) {
        this.recipes = recipes;
    }

    /** Recipes of unknown types are skipped; a recipe that does not decode (an unknown item) is logged and skipped. */
    public static RecipeManager loadFromClasspath() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        new ResourceManager("data").listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            Identifier id = file.withPath(file.getPath().substring("recipe/".length(), file.getPath().length() - 5));
            try (Reader reader = resource.openAsReader()) {
                var json = JsonParser.parseReader(reader).getAsJsonObject();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.tryParse(json.get("type").getAsString()));
                if (serializer == null) return;
                var recipe = serializer.codec().decode(JsonOps.INSTANCE, json);
                recipe.error().ifPresent(error -> LOGGER.error("Parsing error loading recipe {}: {}", id, error.message()));
                recipe.result().ifPresent(value -> recipes.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), value)));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot load recipe " + id, e);
            }
        });
        return new RecipeManager(RecipeMap.create(recipes));
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    /** The furnace's inputs: the items of the smelting recipes' ingredients (their tags as they are now). */
    @Override
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        return key != RecipePropertySet.FURNACE_INPUT ? RecipePropertySet.EMPTY : new RecipePropertySet(recipes.byType(RecipeType.SMELTING).stream()
                .flatMap(h -> h.value().ingredient().items()).map(net.minecraft.core.Holder::value).collect(java.util.stream.Collectors.toSet()));
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (ResourceKey<Recipe<?>>) null);
    }

    /** The last recipe used (may be null) is tried first. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level, ResourceKey<Recipe<?>> last) {
        List<RecipeHolder<T>> matching = recipes.byType(type).stream().filter(h -> h.value().matches(input, level)).toList();
        return matching.stream().filter(h -> h.id().equals(last)).findFirst().or(() -> matching.stream().findFirst());
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        // Keeps no last recipe between calls, unlike the game's cached check, so when two recipes
        // match, the first loaded one wins every time.
        return (input, level) -> level.recipeAccess().getRecipeFor(type, input, level);
    }

    @FunctionalInterface
    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }
}
