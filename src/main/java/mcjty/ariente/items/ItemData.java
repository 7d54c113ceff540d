/*
 * Reads and writes an item stack's custom-data tag, and converts item and fluid stacks to and from
 * NBT with the registry-aware codecs. Writes replace the whole component, so update and setSection
 * work as read a copy, change it, store it back. An empty stack encodes to an empty tag and an
 * empty tag decodes to EMPTY, so an empty slot round-trips as an empty tag.
 */
package mcjty.ariente.items;

import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * The stack's own CompoundTag, kept in the custom-data component. Every getter returns a copy:
 * changes persist only through set, update or setSection.
 */
public class ItemData {

    public static CompoundTag get(ItemStack stack) {
        // A stack without the component reads as an empty tag, never null.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void set(ItemStack stack, CompoundTag tag) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean has(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    public static void update(ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag tag = get(stack);
        // The updater edits a copy; nothing reaches the stack until set stores it.
        updater.accept(tag);
        set(stack, tag);
    }

    public static CompoundTag section(ItemStack stack, String key) {
        // A missing or non-compound entry gives an empty tag; edits to it only stick through
        // setSection.
        return get(stack).getCompoundOrEmpty(key);
    }

    public static void setSection(ItemStack stack, String key, CompoundTag section) {
        // The section is copied, so later edits to the caller's tag do not change the stored one.
        update(stack, tag -> tag.put(key, section.copy()));
    }

    /** An empty tag for an empty stack. */
    public static CompoundTag encode(HolderLookup.Provider provider, ItemStack stack) {
        if (stack.isEmpty()) {
            return new CompoundTag();
        }
        // Unlike decode, an encoding error throws here.
        return (CompoundTag) ItemStack.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), stack).getOrThrow();
    }

    /** EMPTY for an empty or unreadable tag; never throws. */
    public static ItemStack decode(HolderLookup.Provider provider, CompoundTag tag) {
        if (tag.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return ItemStack.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), tag).result().orElse(ItemStack.EMPTY);
    }

    public static CompoundTag encodeFluid(HolderLookup.Provider provider, FluidStack fluid) {
        if (fluid.isEmpty()) {
            return new CompoundTag();
        }
        return (CompoundTag) FluidStack.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), fluid).getOrThrow();
    }

    public static FluidStack decodeFluid(HolderLookup.Provider provider, CompoundTag tag) {
        if (tag.isEmpty()) {
            return FluidStack.EMPTY;
        }
        // Mirrors decode: an unreadable tag becomes EMPTY instead of throwing.
        return FluidStack.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), tag).result().orElse(FluidStack.EMPTY);
    }
}
