/*
 * A single-input purifier recipe that matches when its ingredient accepts the item in slot 0 and
 * yields a copy of its fixed result stack. It is kept out of recipe-book placement and unlock
 * notifications. The nested Serializer holds the map codec that reads the recipe from data packs
 * and the stream codec that sends it to clients.
 */
package mcjty.ariente.recipes;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public record PurifyingRecipe(Identifier id, Ingredient ingredient, ItemStack result)
        implements Recipe<SingleRecipeInput> {

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }

    @Override
    public boolean matches(SingleRecipeInput inventory, Level level) {
        // Only slot 0 of the input is examined.
        return ingredient.test(inventory.getItem(0));
    }

    @Override
    public ItemStack assemble(SingleRecipeInput inventory) {
        // A fresh copy is returned on each call, so callers can modify or consume it without
        // changing the stored result.
        return result.copy();
    }

    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.copy();
    }

    public NonNullList<Ingredient> getIngredients() {
        // One element: NonNullList.of takes the default value first, then the elements.
        return NonNullList.of(ingredient, ingredient);
    }

    @Override
    public boolean isSpecial() {
        // Marked special and, with NOT_PLACEABLE above, not offered for recipe-book
        // auto-placement.
        return true;
    }

    public Identifier getId() {
        return id;
    }

    @Override
    public RecipeSerializer<PurifyingRecipe> getSerializer() {
        return BlueprintRecipeRegistry.PURIFYING_SERIALIZER.get();
    }

    @Override
    public RecipeType<PurifyingRecipe> getType() {
        return BlueprintRecipeRegistry.PURIFYING.get();
    }

    public static class Serializer {
        /**
         * The data format has no id field, so the id is taken from the result item's registry key;
         * two recipes with the same result item therefore share an id.
         */
        public static final MapCodec<PurifyingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(PurifyingRecipe::ingredient),
                ItemStack.CODEC.fieldOf("result").forGetter(PurifyingRecipe::result)
        ).apply(instance, (ingredient, result) -> new PurifyingRecipe(BuiltInRegistries.ITEM.getKey(result.getItem()), ingredient, result)));

        /**
         * Writes id, ingredient and result in that order, and the decoder reads them back in the
         * same order, so both sides must change together. Unlike the map codec, the id travels
         * explicitly, so automatic recipe ids survive the trip.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PurifyingRecipe> STREAM_CODEC = StreamCodec.of(
                (buffer, recipe) -> {
                    buffer.writeIdentifier(recipe.id());
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.ingredient());
                    ItemStack.STREAM_CODEC.encode(buffer, recipe.result());
                },
                buffer -> new PurifyingRecipe(
                        buffer.readIdentifier(),
                        Ingredient.CONTENTS_STREAM_CODEC.decode(buffer),
                        ItemStack.STREAM_CODEC.decode(buffer)
                ));

        public MapCodec<PurifyingRecipe> codec() {
            return CODEC;
        }

        public StreamCodec<RegistryFriendlyByteBuf, PurifyingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
