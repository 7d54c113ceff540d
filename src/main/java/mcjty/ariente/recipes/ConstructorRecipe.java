package mcjty.ariente.recipes;

import java.util.List;

import mcjty.ariente.Ariente;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * A constructor product from its ingredients. chance weighs how often a random blueprint (city loot) is this one;
 * 0 never. The id is the product's item id.
 */
public class ConstructorRecipe {

    private final ItemStack destination;
    private final float chance;
    private final List<ItemStack> ingredients;

    public ConstructorRecipe(ItemStack destination, float chance, ItemStack... ingredients) {
        this.destination = destination;
        this.chance = chance;
        // List.of gives an unmodifiable list and throws on a null ingredient.
        this.ingredients = List.of(ingredients);
    }

    public ItemStack getDestination() {
        return destination;
    }

    public float getChance() {
        return chance;
    }

    public List<ItemStack> getIngredientList() {
        return ingredients;
    }

    public Identifier getId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(destination.getItem());
        // This never returns null. An item without a registry key gets a placeholder id under the
        // mod's namespace, which any other such item would share.
        return id != null ? id : Identifier.fromNamespaceAndPath(Ariente.MODID, "unregistered");
    }
}
