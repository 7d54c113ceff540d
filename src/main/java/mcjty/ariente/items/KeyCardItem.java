package mcjty.ariente.items;

import java.util.HashSet;
import java.util.Set;

import mcjty.ariente.security.IKeyCardSlot;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * A key card: its custom data holds the security tags (key ids) it opens. Used on a key card slot
 * (a storage cube, a lock) it is handed to that slot before the block's own use.
 */
public class KeyCardItem extends Item {

    public KeyCardItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    public static Set<String> getSecurityTags(ItemStack stack) {
        Set<String> tags = new HashSet<>();
        // A card without a "security" list opens nothing. Duplicate tags merge in the set.
        ListTag list = ItemData.get(stack).getListOrEmpty("security");
        for (int i = 0; i < list.size(); i++) {
            // An entry that is not a string is read as the default.
            tags.add(list.getStringOr(i, ""));
        }
        return tags;
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // Runs before the block's own use; SUCCESS keeps the block's use from running.
        if (context.getLevel().getBlockEntity(context.getClickedPos()) instanceof IKeyCardSlot slot) {
            slot.acceptKeyCard(stack);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
