/*
 * Makes and reads blueprints. makeBluePrint stores the product's registry id as a string in the
 * stack's custom data. getDestination parses that id back into a fresh one-item stack, and getName
 * appends the product's name to the item's own name.
 */
package mcjty.ariente.items;

import mcjty.ariente.setup.Registration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A blueprint of one constructor product, kept by item id in the stack's data. */
public class BlueprintItem extends Item {

    private static final String DESTINATION = "destination";

    public BlueprintItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    public static ItemStack makeBluePrint(ItemStack destination) {
        ItemStack blueprint = new ItemStack(Registration.BLUEPRINT.get());
        // Only the item's id is kept; the destination stack's count and data are dropped.
        ItemData.update(blueprint, tag -> tag.putString(DESTINATION, String.valueOf(BuiltInRegistries.ITEM.getKey(destination.getItem()))));
        return blueprint;
    }

    /** One of the product, or EMPTY for a blueprint of nothing known. */
    public static ItemStack getDestination(ItemStack blueprint) {
        Identifier id = Identifier.tryParse(ItemData.get(blueprint).getStringOr(DESTINATION, ""));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        // An id that does not parse gives EMPTY rather than a stack.
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    @Override
    public Component getName(ItemStack stack) {
        ItemStack destination = getDestination(stack);
        // A blueprint with no known product keeps the plain item name.
        return destination.isEmpty() ? super.getName(stack) : Component.literal(super.getName(stack).getString() + ": " + destination.getHoverName().getString());
    }
}
