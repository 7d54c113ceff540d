/*
 * Supplies purifier recipes by combining explicit recipes of the purifying type with automatic
 * ones derived from common ore tags. The server reads explicit recipes from its recipe manager and
 * sends them to clients at datapack sync, and the client keeps the last list handed to
 * receivedRecipes. Automatic recipes are built lazily into one shared immutable Snapshot, which is
 * rebuilt after tags reload or when the configured preferred-output mod list changes. Explicit
 * recipes are consulted first, so an explicit recipe accepting an item hides the automatic one for
 * that item.
 */
package mcjty.ariente.recipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import mcjty.ariente.config.PowerConfiguration;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

@EventBusSubscriber(modid = "ariente")
public class PurifierRecipes {

    /**
     * preferred records the configuration list the snapshot was built from, so getSnapshot can
     * tell when it is stale; byItem maps each ore item to the single automatic recipe that accepts
     * it.
     */
    private record Snapshot(List<String> preferred,
                            Map<Item, PurifyingRecipe> byItem,
                            List<PurifyingRecipe> recipes) {
    }

    /**
     * Null means not yet built or invalidated; it is only written while holding the class lock but
     * is read without it.
     */
    private static volatile Snapshot snapshot;
    private static volatile List<PurifyingRecipe> clientRecipes = List.of();

    @SubscribeEvent
    public static void sync(OnDatapackSyncEvent event) {
        event.sendRecipes(BlueprintRecipeRegistry.PURIFYING.get());
    }

    public static void receivedRecipes(List<PurifyingRecipe> recipes) {
        clientRecipes = List.copyOf(recipes);
    }

    @SubscribeEvent
    public static synchronized void tagsUpdated(TagsUpdatedEvent event) {
        // Only drops the cache, and the next getSnapshot call rebuilds it from the new tags; it
        // takes the same class lock as the rebuild.
        snapshot = null;
    }

    /**
     * Empty stacks never match. On the server, the typed null selects the getRecipeFor overload
     * whose last argument is a recipe key, passing no previously matched recipe.
     */
    public static @Nullable PurifyingRecipe find(Level level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        // The server asks its recipe manager; the client answers from the list it last received.
        PurifyingRecipe explicit = !(level instanceof ServerLevel server)
                ? clientRecipes.stream().filter(recipe -> recipe.ingredient().test(stack)).findFirst().orElse(null)
                : server.recipeAccess().getRecipeFor(
                BlueprintRecipeRegistry.PURIFYING.get(),
                new SingleRecipeInput(stack),
                level,
                (ResourceKey<Recipe<?>>) null).map(RecipeHolder::value)
                .orElse(null);
        // The automatic recipe is used only when no explicit recipe matched, and it is found by
        // exact item.
        return explicit != null ? explicit : getSnapshot().byItem().get(stack.getItem());
    }

    public static List<PurifyingRecipe> getRecipes(Level level) {
        List<PurifyingRecipe> explicit = level instanceof ServerLevel server
                ? server.recipeAccess().recipeMap()
                .byType(BlueprintRecipeRegistry.PURIFYING.get())
                .stream()
                .map(RecipeHolder::value)
                .toList()
                : clientRecipes;

        List<PurifyingRecipe> recipes = new ArrayList<>(explicit);
        for (PurifyingRecipe automatic : getSnapshot().recipes()) {
            // Keeps only those items of the automatic recipe that no explicit recipe accepts; for
            // example, if an explicit recipe takes iron ore, iron ore is removed here while
            // deepslate iron ore stays.
            List<ItemStack> inputs = automatic.ingredient().items()
                    .map(holder -> new ItemStack(holder.value()))
                    .filter(stack -> explicit.stream().noneMatch(recipe -> recipe.ingredient().test(stack)))
                    .toList();
            // An automatic recipe whose items are all covered explicitly is left out. The result
            // is copied because snapshot recipes are shared.
            if (!inputs.isEmpty()) {
                recipes.add(new PurifyingRecipe(automatic.id(), Ingredient.of(inputs.stream().map(ItemStack::getItem)),
                        automatic.result().copy()));
            }
        }
        return List.copyOf(recipes);
    }

    private static Snapshot getSnapshot() {
        // The fast path reads the volatile field without locking and reuses it if it was built
        // with an equal list; otherwise the check repeats under the lock, so concurrent callers
        // rebuild only once.
        List<? extends String> preferred = PowerConfiguration.PURIFIER_PREFERRED_OUTPUT_MODS.get();
        Snapshot current = snapshot;
        if (current != null && current.preferred().equals(preferred)) {
            return current;
        }
        synchronized (PurifierRecipes.class) {
            current = snapshot;
            if (current == null || !current.preferred().equals(preferred)) {
                current = discover(List.copyOf(preferred));
                snapshot = current;
            }
        }
        return current;
    }

    private static Snapshot discover(List<String> preferred) {
        // Ore tags from the item and block registries are merged into one sorted set, so each tag
        // is handled once and in id order, and that order decides which tag claims a shared item
        // below.
        Set<Identifier> oreTags = new TreeSet<>();
        BuiltInRegistries.ITEM.listTagIds().map(TagKey::location)
                .filter(PurifierRecipes::isOreTag).forEach(oreTags::add);
        BuiltInRegistries.BLOCK.listTagIds().map(TagKey::location)
                .filter(PurifierRecipes::isOreTag).forEach(oreTags::add);

        // Ranks raw items by where their namespace appears in the preferred list, with unlisted
        // namespaces after all listed ones, then by full id. With preferred ["minecraft"],
        // minecraft:raw_iron ranks 0 and another mod's raw iron ranks 1, so the first is chosen.
        Comparator<Item> outputOrder = Comparator.comparingInt((Item item) -> {
            int index = preferred.indexOf(BuiltInRegistries.ITEM.getKey(item).getNamespace());
            return index < 0 ? preferred.size() : index;
        }).thenComparing(item -> BuiltInRegistries.ITEM.getKey(item).toString());

        Map<Item, Item> outputs = new HashMap<>();
        Set<Item> ambiguous = new HashSet<>();
        List<PurifyingRecipe> candidates = new ArrayList<>();

        for (Identifier oreTag : oreTags) {
            // For example, c:ores/tin yields tin and is paired with c:raw_materials/tin; a missing
            // or empty raw tag yields no recipe.
            String material = oreTag.getPath().substring("ores/".length());
            TagKey<Item> rawTag = TagKey.create(BuiltInRegistries.ITEM.key(),
                    Identifier.fromNamespaceAndPath("c", "raw_materials/" + material));
            Item raw = BuiltInRegistries.ITEM.get(rawTag).stream()
                    .flatMap(HolderSet.Named::stream)
                    .map(Holder::value)
                    .min(outputOrder)
                    .orElse(null);
            if (raw == null) {
                continue;
            }

            // Ordering by id string means an ore listed in both the item and block tag is added
            // once; only BlockItems are kept, which for blocks means their item form.
            Set<Item> ores = new TreeSet<>(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
            TagKey<Item> itemTag = TagKey.create(BuiltInRegistries.ITEM.key(), oreTag);
            BuiltInRegistries.ITEM.get(itemTag).stream()
                    .flatMap(HolderSet.Named::stream)
                    .map(Holder::value)
                    .filter(item -> item instanceof BlockItem)
                    .forEach(ores::add);

            TagKey<Block> blockTag = TagKey.create(BuiltInRegistries.BLOCK.key(), oreTag);
            BuiltInRegistries.BLOCK.get(blockTag).stream()
                    .flatMap(HolderSet.Named::stream)
                    .map(Holder::value)
                    .map(Block::asItem)
                    .filter(item -> item instanceof BlockItem)
                    .forEach(ores::add);

            for (Item ore : ores) {
                // An ore under two material tags with different raw outputs is marked ambiguous
                // and gets no automatic recipe; with the same raw output it stays unambiguous and
                // the earlier tag claims it.
                Item previous = outputs.putIfAbsent(ore, raw);
                if (previous != null && previous != raw) {
                    ambiguous.add(ore);
                }
            }
            if (!ores.isEmpty()) {
                candidates.add(new PurifyingRecipe(
                        Identifier.fromNamespaceAndPath("ariente", "automatic_purifying/" + material),
                        Ingredient.of(ores.stream()),
                        new ItemStack(raw)));
            }
        }

        Map<Item, PurifyingRecipe> byItem = new HashMap<>();
        List<PurifyingRecipe> recipes = new ArrayList<>();
        // This second pass drops ambiguous items and items already claimed by an earlier
        // candidate, so each item maps to one recipe; a candidate left with no items is discarded.
        for (PurifyingRecipe candidate : candidates) {
            List<ItemStack> inputs = candidate.ingredient().items()
                    .map(holder -> new ItemStack(holder.value()))
                    .filter(stack -> !ambiguous.contains(stack.getItem()) && !byItem.containsKey(stack.getItem()))
                    .toList();
            if (!inputs.isEmpty()) {
                PurifyingRecipe recipe = new PurifyingRecipe(candidate.id(),
                        Ingredient.of(inputs.stream().map(ItemStack::getItem)),
                        candidate.result());
                inputs.forEach(stack -> byItem.put(stack.getItem(), recipe));
                recipes.add(recipe);
            }
        }

        return new Snapshot(preferred, Map.copyOf(byItem), List.copyOf(recipes));
    }

    private static boolean isOreTag(Identifier tag) {
        // Only tags in the c namespace under ores/, which guarantees that the prefix stripped when
        // deriving the material is present.
        return tag.getNamespace().equals("c") && tag.getPath().startsWith("ores/");
    }
}
