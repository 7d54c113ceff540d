/*
 * Sorts item stacks into fixed auto filter categories, checked against the level's recipes and the
 * item's tags each time matches is called. Each constant's id is its lowercase name, which fromId
 * maps back, falling back to ALL. The WOOD, INGOTS and OTHER categories only cover items that
 * cannot go in a furnace.
 */
package mcjty.ariente.blocks.utility.autofield;

import java.util.Locale;

import mcjty.ariente.recipes.PurifierRecipes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.level.Level;

/**
 * Built-in auto item filter categories, evaluated live per item.
 */
public enum ItemFilterCategory {
    ALL("All items"),
    SMELTABLE("Smeltable"),
    WOOD("Wood (non-smeltable)"),
    INGOTS("Ingots (non-smeltable)"),
    OTHER("Other (non-smeltable)"),
    PURIFIABLE("Purifiable ores"),
    DIRECT_SMELTABLE("Smeltable (skip purifiable ores)");

    private final String title;

    ItemFilterCategory(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * An unknown or null id yields ALL, so a bad stored value widens the filter rather than
     * failing.
     */
    public static ItemFilterCategory fromId(String id) {
        for (ItemFilterCategory category : values()) {
            if (category.id().equals(id)) {
                return category;
            }
        }
        return ALL;
    }

    /** Whether the given stack falls into this category. */
    public boolean matches(Level level, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (this == ALL) {
            return true;
        }
        if (this == PURIFIABLE) {
            return PurifierRecipes.find(level, stack) != null;
        }

        boolean smeltable = level.recipeAccess()
                .propertySet(RecipePropertySet.FURNACE_INPUT)
                .test(stack);

        // Requiring no purifier recipe here means DIRECT_SMELTABLE and PURIFIABLE never both
        // accept one stack.
        if (this == DIRECT_SMELTABLE) {
            return smeltable && PurifierRecipes.find(level, stack) == null;
        }
        if (this == SMELTABLE) {
            return smeltable;
        }
        if (smeltable) {
            return false;
        }

        // Wood is recognised by tag name only, in the minecraft and c namespaces.
        boolean wood = stack.typeHolder().tags().anyMatch(tag -> {
            String namespace = tag.location().getNamespace();
            String path = tag.location().getPath();
            return (namespace.equals("minecraft")
                    && (path.equals("logs") || path.equals("planks") || path.startsWith("wooden_")))
                    || (namespace.equals("c")
                    && (path.equals("rods/wooden") || path.equals("chests/wooden") || path.equals("fences/wooden")));
        });
        boolean ingot = stack.typeHolder().tags().anyMatch(tag ->
                tag.location().getNamespace().equals("c")
                        && (tag.location().getPath().equals("ingots")
                        || tag.location().getPath().startsWith("ingots/")));

        // Wood takes precedence: a stack carrying both a wood tag and an ingot tag lands in WOOD
        // only, and OTHER takes whatever is left, so every non-smeltable stack matches exactly one
        // of the three.
        return switch (this) {
            case WOOD -> wood;
            case INGOTS -> !wood && ingot;
            case OTHER -> !wood && !ingot;
            default -> false;
        };
    }
}
