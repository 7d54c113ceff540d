// Stand-in for the game's item: its properties and the actions the game calls on it; an equippable item is worn when used.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final DataComponentMap components;
    private final boolean blockDescription;
    private final net.minecraft.world.entity.EquipmentSlot equippable;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.components = properties.components.build();
        this.blockDescription = properties.blockDescription;
        this.equippable = properties.equippable;
    }

    /** The slot the item is worn in (its equippable setting), or null. */
    public net.minecraft.world.entity.EquipmentSlot getEquippableSlot() {
        return equippable;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public DataComponentMap components() {
        return components;
    }

    public static int getId(Item item) { return net.minecraft.core.registries.BuiltInRegistries.ITEM.getId(item); }

    public Identifier getId() {
        return BuiltInRegistries.ITEM.getKey(this);
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** item.<namespace>.<path>, or block.<namespace>.<path> for an item made with useBlockDescriptionPrefix. */
    public String getDescriptionId() {
        Identifier id = getId();
        return (blockDescription ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (equippable == null) return InteractionResult.PASS;
        // Worn: it swaps places with what the slot held.
        ItemStack stack = player.getItemInHand(hand);
        player.setItemInHand(hand, player.getItemBySlot(equippable));
        player.setItemSlot(equippable, stack);
        return InteractionResult.SUCCESS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** NeoForge's client side behaviour of the item (its arm pose), handed to the consumer. */
    public void initializeClient(java.util.function.Consumer<net.neoforged.neoforge.client.extensions.common.IClientItemExtensions> consumer) {
    }

    /** Each tick on the server for an item a player carries; slot is where it is worn or held (MAINHAND: selected), else null. */
    public void inventoryTick(ItemStack stack, net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity entity, net.minecraft.world.entity.EquipmentSlot slot) {
    }

    /** NeoForge: the player attacks the entity with this item; true cancels the attack. */
    public boolean onLeftClickEntity(ItemStack stack, Player player, net.minecraft.world.entity.Entity entity) {
        return false;
    }

    /** NeoForge: whether the held item's renderer plays the re-equip animation (the host draws no hand). */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return true;
    }

    /** NeoForge's early use hook, called before the block is used. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** The tooltip lines below the item's name, as the client asks for them. */
    public void appendHoverText(ItemStack stack, TooltipContext context, net.minecraft.world.item.component.TooltipDisplay display,
                                java.util.function.Consumer<Component> lines, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return String.valueOf(getId());
    }

    public interface TooltipContext {
    }

    public static class Properties {
        private int maxStackSize = 64;
        private boolean blockDescription;
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        private net.minecraft.world.entity.EquipmentSlot equippable;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            blockDescription = true;
            return this;
        }

        public Properties equippable(net.minecraft.world.entity.EquipmentSlot slot) {
            equippable = slot;
            return this;
        }

        /**
         * Ignored here; the game stores it as the item's rarity component.
         */
        public Properties rarity(Rarity rarity) {
            return this;
        }

        /**
         * Ignored here; the game needs the id set before the item is built and throws without it.
         */
        public Properties setId(ResourceKey<Item> key) {
            return this;
        }
    }
}
