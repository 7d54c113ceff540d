// Stand-in for the game's recipe ingredient: the items of an item tag ("#namespace:path", looked up when
// used, so it follows tag reloads) or of a list of items ("namespace:path", or a list of these).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
            List<String> ids = input.tag != null ? List.of("#" + input.tag.location())
                    : input.items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item).toString()).toList();
            return ids.size() == 1 ? Codec.STRING.encode(ids.get(0), ops, prefix) : Codec.STRING.listOf().encode(ids, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<List<String>> ids = ops.getStringValue(input).map(List::of);
            return (ids.isError() ? Codec.STRING.listOf().parse(ops, input) : ids).flatMap(Ingredient::parse).map(i -> Pair.of(i, ops.empty()));
        }
    };
    /** The items themselves (a tag's members as they are when sent). */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buffer, ingredient) -> {
        List<Holder<Item>> items = ingredient.items().toList();
        buffer.writeVarInt(items.size());
        items.forEach(item -> buffer.writeIdentifier(BuiltInRegistries.ITEM.getKey(item.value())));
    }, buffer -> {
        List<Item> items = new ArrayList<>();
        for (int i = buffer.readVarInt(); i > 0; i--) items.add(BuiltInRegistries.ITEM.getValue(buffer.readIdentifier()));
        return new Ingredient(null, items);
    });

    private final TagKey<Item> tag;
    private final List<Item> items;

    private Ingredient(TagKey<Item> tag, List<Item> items) {
        this.tag = tag;
        this.items = items;
    }

    private static DataResult<Ingredient> parse(List<String> ids) {
        if (ids.size() == 1 && ids.get(0).startsWith("#")) {
            return DataResult.success(new Ingredient(TagKey.create(Registries.ITEM, Identifier.parse(ids.get(0).substring(1))), List.of()));
        }
        List<Item> items = new ArrayList<>();
        for (String id : ids) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id));
            // Only unknown ids fail here, whereas the game's codec also refuses minecraft:air.
            if (item == null) return DataResult.error(() -> "Unknown item '" + id + "'");
            items.add(item);
        }
        return items.isEmpty() ? DataResult.error(() -> "Empty ingredient") : DataResult.success(new Ingredient(null, List.copyOf(items)));
    }

    public static Ingredient of(Stream<? extends ItemLike> items) {
        // Any items are taken, none at all included, whereas the game throws when an ingredient is
        // empty or holds air.
        return new Ingredient(null, items.map(ItemLike::asItem).toList());
    }

    public Stream<Holder<Item>> items() {
        return tag != null ? BuiltInRegistries.ITEM.get(tag).stream().flatMap(HolderSet.Named::stream)
                : items.stream().map(BuiltInRegistries.ITEM::wrapAsHolder);
    }

    @Override
    public boolean test(ItemStack stack) {
        return items().anyMatch(item -> stack.is(item.value()));
    }
}
