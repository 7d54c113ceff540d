/*
 * Defines what each kind of display module must provide: a title, a pixel size derived from the
 * stack's settings, a settings panel, and a sample method that turns the linked target into a
 * snapshot compound. Linking is refused by default. The default link, clear and tooltip methods
 * all keep the link under "Link" in the stack's Display section.
 */
package mcjty.ariente.display;

import java.util.List;

import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface DisplayModuleType {
    String title();
    Size size(ItemStack stack);
    default int observationDistance() { return 64; }
    default boolean canLink(Level level, BlockPos pos, Direction side) { return false; }
    /**
     * Replaces any earlier link; the returned message is what DisplayModuleItem shows to the
     * player.
     */
    default Component link(ItemStack stack, CompoundTag link, Component targetName) {
        DisplayModuleItem.editConfig(stack, config -> config.put("Link", link));
        return Component.literal("Linked to " + targetName.getString());
    }
    default void clearLinks(ItemStack stack) { DisplayModuleItem.editConfig(stack, config -> config.remove("Link")); }
    default void appendLinkTooltip(ItemStack stack, List<Component> lines) {
        if (DisplayModuleItem.config(stack).contains("Link")) {
            var link = DisplayModuleItem.config(stack).getCompoundOrEmpty("Link");
            BlockPos pos = BlockPos.of(link.getLongOr("Pos", 0L));
            lines.add(Component.literal("Linked: " + pos.toShortString() + " (" + link.getStringOr("Dimension", "") + ")")
                    .withStyle(ChatFormatting.GREEN));
        }
    }
    default boolean refreshOnConfiguration(ItemStack before, ItemStack after) { return false; }
    /**
     * Receives the previous snapshot so that implementations can compute rates and history. The
     * default returns an empty compound, which InstalledModule.refresh treats as unchanged once
     * the stored snapshot is also empty.
     */
    default CompoundTag sample(Level level, ItemStack stack, CompoundTag previous) { return new CompoundTag(); }
    void configure(IGuiComponentRegistry registry, IPanel panel, ModuleSettings settings);

    default void interact(ServerPlayer player, ItemStack stack, CompoundTag snapshot, boolean leftClick, int x, int y) {}

    record Size(int width, int height) {
        public Size {
            // Bounds are checked in the compact constructor, so a type returning, say, height 0 or
            // 700 throws here. The 636 height limit matches the Y limit that InstalledModule.load
            // accepts.
            if (width < 1 || height < 1 || width > 512 || height > 636) {
                throw new IllegalArgumentException("Invalid display module dimensions");
            }
        }
    }
}
