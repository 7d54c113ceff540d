// Stand-in for McJtyLib's registry helpers: an item's registry id.
package mcjty.lib.varia;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class Tools {
    public static Identifier getId(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }
}
