// Stand-in for the game's recipe property set: the items recipes of a kind take (the furnace's inputs), sent by id.
package net.minecraft.world.item.crafting;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record RecipePropertySet(Set<Item> items) {
    public static final ResourceKey<RecipePropertySet> FURNACE_INPUT = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe_property_set")), Identifier.withDefaultNamespace("furnace_input"));
    public static final RecipePropertySet EMPTY = new RecipePropertySet(Set.of());
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipePropertySet> STREAM_CODEC = StreamCodec.of((buffer, set) -> {
        buffer.writeVarInt(set.items.size());
        set.items.forEach(item -> buffer.writeIdentifier(BuiltInRegistries.ITEM.getKey(item)));
    }, buffer -> {
        Set<Item> items = new HashSet<>();
        for (int i = buffer.readVarInt(); i > 0; i--) items.add(BuiltInRegistries.ITEM.getValue(buffer.readIdentifier()));
        return new RecipePropertySet(items);
    });

    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem());
    }
}
