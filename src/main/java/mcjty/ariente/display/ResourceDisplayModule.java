/*
 * Shared helpers for display modules that show a resource reading, read from the configuration
 * stored on the module item. The helpers are: clamped number and boolean settings, a
 * Numbers/Meter/History style selector, and a rolling history kept between samples. Subclasses
 * call these from their own size, sample and configure methods.
 */
package mcjty.ariente.display;

import mcjty.hologui.api.IGuiComponentRegistry;
import mcjty.hologui.api.components.IPanel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public abstract class ResourceDisplayModule implements DisplayModuleType {

    /**
     * An absent key gives def before clamping, so def should already lie in min..max.
     */
    public static int number(ItemStack stack, String key, int def, int min, int max) {
        CompoundTag nbt = DisplayModuleItem.config(stack);
        return Mth.clamp(nbt.contains(key) ? nbt.getIntOr(key, 0) : def, min, max);
    }

    public static boolean flag(ItemStack stack, String key, boolean def) {
        CompoundTag nbt = DisplayModuleItem.config(stack);
        return nbt.contains(key) ? nbt.getBooleanOr(key, false) : def;
    }

    public static int mode(ItemStack stack) {
        // Style defaults to 1 (Meter) here, not 0 as in PowerDisplayModule.
        return number(stack, "Mode", 1, 0, 2);
    }

    /**
     * Clicking advances the clamped style 0→1→2→0 and stores it as the Mode number.
     */
    protected static void addStyle(IGuiComponentRegistry r, IPanel panel,
            ModuleSettings settings) {
        panel.add(r.textChoice(0.3, 1.0, 7.2, 0.85).name("setting_Mode")
                .scale(0.48f)
                .addText("Style: Numbers")
                .addText("Style: Meter")
                .addText("Style: History")
                .getter(player -> mode(settings.stack()))
                .hitEvent((component, player, entity, mouseX, mouseY) -> settings.setNumber(
                        player, entity, "Mode", (mode(settings.stack()) + 1) % 3)));
    }

    /**
     * Appends value to the previous sample's History and keeps only the 32 newest entries. With 32
     * stored, the oldest is dropped; with none stored, a one-element array is written.
     */
    protected static void appendHistory(CompoundTag result, CompoundTag previous, long value) {
        long[] old = previous.getLongArray("History").orElseGet(() -> new long[0]);
        int length = Math.min(32, old.length + 1);
        long[] history = new long[length];
        int preserved = length - 1;
        System.arraycopy(old, old.length - preserved, history, 0, preserved);
        history[length - 1] = value;
        result.putLongArray("History", history);
    }
}
