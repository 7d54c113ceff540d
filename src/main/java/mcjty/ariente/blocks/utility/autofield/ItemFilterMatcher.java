package mcjty.ariente.blocks.utility.autofield;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import mcjty.ariente.items.ItemData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Match rules for item node filter slots. Compares the stack in a slot ("sample")
 * against a candidate stack, optionally by shared material tags, damage and data.
 */
public class ItemFilterMatcher {

    private static final Set<String> VANILLA_MATERIALS = Set.of("planks", "logs", "logs_that_burn", "wool", "sand",
            "coals", "leaves", "saplings", "stone_tool_materials");
    private static final Set<String> FORGE_MATERIALS = Set.of("ingots", "nuggets", "dusts", "gems", "ores",
            "raw_materials", "storage_blocks", "plates", "rods", "wires");

    /**
     * @param sample the stack in the filter slot; an empty sample never matches
     * @param stack  the candidate stack
     */
    public static boolean matches(ItemStack sample, ItemStack stack, boolean tags, boolean damage, boolean nbt) {
        if (sample.isEmpty() || stack.isEmpty()) {
            return false;
        }
        // Different items still match when tags is set and they share at least one material tag.
        if (!ItemStack.isSameItem(sample, stack)
                && (!tags || materialTags(sample).stream().noneMatch(materialTags(stack)::contains))) {
            return false;
        }
        if (damage && sample.getDamageValue() != stack.getDamageValue()) {
            return false;
        }
        // Damage is stripped before comparing data so the nbt flag does not also force equal
        // damage; that is left to the damage flag.
        return !nbt || Objects.equals(withoutDamage(sample), withoutDamage(stack));
    }

    private static CompoundTag withoutDamage(ItemStack stack) {
        CompoundTag tag = ItemData.has(stack) ? ItemData.get(stack).copy() : new CompoundTag();
        tag.remove("Damage");
        return tag;
    }

    private static Set<Identifier> materialTags(ItemStack stack) {
        // Vanilla tags count only if listed; forge and common ("c") tags only in "kind/material"
        // form with a listed kind, e.g. "ingots/iron" but not plain "ingots"; every other
        // namespace counts as a material tag.
        return stack.typeHolder().tags().map(tag -> tag.location()).filter(id -> switch (id.getNamespace()) {
            case "minecraft" -> VANILLA_MATERIALS.contains(id.getPath());
            case "forge", "c" -> id.getPath().contains("/")
                    && FORGE_MATERIALS.contains(id.getPath().substring(0, id.getPath().indexOf('/')));
            default -> true;
        }).collect(Collectors.toSet());
    }
}
