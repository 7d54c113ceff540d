// Stand-in for the game's recipe manager: the smelting recipes of the data packs on the classpath
// (data/<namespace>/recipe/<path>.json), looked up by type and input.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public static RecipeManager loadFromClasspath() {
        RecipeManager manager = new RecipeManager();
        try {
            Enumeration<URL> roots = RecipeManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!"file".equals(url.getProtocol())) continue;
                Path data = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                        Path rel = data.relativize(file);
                        if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("recipe")) continue;
                        String path = rel.subpath(2, rel.getNameCount()).toString().replace(java.io.File.separatorChar, '/');
                        Identifier id = Identifier.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            Recipe<?> recipe = parse(JsonParser.parseReader(reader).getAsJsonObject());
                            if (recipe != null) manager.recipes.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), recipe));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot load recipes", e);
        }
        return manager;
    }

    /** Only smelting recipes are read; other types and recipes naming unknown items are skipped. */
    private static Recipe<?> parse(JsonObject json) {
        if (!"minecraft:smelting".equals(json.get("type").getAsString())) return null;
        Predicate<ItemStack> ingredient = ingredient(json.get("ingredient"));
        JsonElement result = json.get("result");
        String resultId = result.isJsonObject() ? result.getAsJsonObject().get("id").getAsString() : result.getAsString();
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(resultId));
        if (ingredient == null || item == null) return null;
        int count = result.isJsonObject() && result.getAsJsonObject().has("count") ? result.getAsJsonObject().get("count").getAsInt() : 1;
        int time = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200;
        return new SmeltingRecipe(ingredient, new ItemStack(item, count), time);
    }

    /** An item id, a "#" item tag, or a list of these. */
    private static Predicate<ItemStack> ingredient(JsonElement json) {
        if (json.isJsonArray()) {
            Predicate<ItemStack> any = stack -> false;
            for (JsonElement e : json.getAsJsonArray()) {
                Predicate<ItemStack> one = ingredient(e);
                if (one == null) return null;
                any = any.or(one);
            }
            return any;
        }
        String text = json.getAsString();
        if (text.startsWith("#")) {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.parse(text.substring(1)));
            return stack -> stack.is(tag);
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(text));
        return item == null ? null : stack -> stack.is(item);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.stream().filter(h -> h.value().getType() == type && ((T) h.value()).matches(input, level))
                .map(h -> (RecipeHolder<T>) h).findFirst();
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return (input, level) -> level.recipeAccess().getRecipeFor(type, input, level);
    }

    @FunctionalInterface
    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }
}
