// Stand-in for the game's furnace recipe: an ingredient, a result and the cooking time in ticks.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record SmeltingRecipe(Ingredient ingredient, ItemStack result, int cookingTime) implements Recipe<SingleRecipeInput> {
    /**
     * Reads only ingredient, result and cookingtime (default 200); group, category and experience,
     * which the game's codec also reads, are ignored here.
     */
    public static final MapCodec<SmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(SmeltingRecipe::ingredient),
            ItemStack.CODEC.fieldOf("result").forGetter(SmeltingRecipe::result),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(SmeltingRecipe::cookingTime)).apply(i, SmeltingRecipe::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> STREAM_CODEC = StreamCodec.of((buffer, recipe) -> {
        Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.ingredient);
        ItemStack.STREAM_CODEC.encode(buffer, recipe.result);
        buffer.writeVarInt(recipe.cookingTime);
    }, buffer -> new SmeltingRecipe(Ingredient.CONTENTS_STREAM_CODEC.decode(buffer), ItemStack.STREAM_CODEC.decode(buffer), buffer.readVarInt()));

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        return result.copy();
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }

    @Override
    public RecipeSerializer<SmeltingRecipe> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(java.util.List.of(ingredient));
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // Always misc; the game picks food, blocks or misc from the recipe's category.
        return RecipeBookCategories.FURNACE_MISC;
    }
}
