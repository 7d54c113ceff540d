// Stand-in for the game's item model resolver: the stack's item model fills the render state.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    private final ModelManager models;

    public ItemModelResolver(ModelManager models) { this.models = models; }

    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context, Level level, ItemOwner owner, int seed) {
        output.clear();
        if (stack.isEmpty()) return;
        output.displayContext = context;
        // The model is found by the item's registry id, unlike the game, which reads the stack's
        // item model component.
        models.getItemModel(BuiltInRegistries.ITEM.getKey(stack.getItem()))
                .update(output, stack, this, context, level instanceof ClientLevel client ? client : null, owner, seed);
    }
}
