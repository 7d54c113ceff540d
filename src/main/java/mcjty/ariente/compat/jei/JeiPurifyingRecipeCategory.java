/*
 * Shows a purifying recipe in JEI as one input slot and one output row per tube count, from one
 * tube up to the configured maximum. setRecipe places the slots and attaches a tooltip per row
 * giving time and power, and draw paints a header plus each row's tube count and time in seconds.
 * Both read the tube count and per-tube values from PowerConfiguration on each call, while the
 * background size is fixed when the category is built.
 */
package mcjty.ariente.compat.jei;

import mcjty.ariente.blocks.purifier.PurifierTile;
import mcjty.ariente.config.PowerConfiguration;
import mcjty.ariente.recipes.PurifyingRecipe;
import mcjty.ariente.setup.Registration;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class JeiPurifyingRecipeCategory implements IRecipeCategory<PurifyingRecipe> {

    private final IDrawable background;
    private final IDrawable icon;

    public JeiPurifyingRecipeCategory(IGuiHelper helper) {
        // A header row plus one row per possible tube count.
        background = helper.createBlankDrawable(170, 22 + 22 * PowerConfiguration.PURIFIER_MAX_TUBES.get());
        icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(Registration.PURIFIER_TUBE.get()));
    }

    @Override
    public RecipeType<PurifyingRecipe> getRecipeType() {
        return JeiPlugin.PURIFYING;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.ariente.purifying");
    }

    @Override
    public int getWidth() {
        return background.getWidth();
    }

    @Override
    public int getHeight() {
        return background.getHeight();
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, PurifyingRecipe recipe, IFocusGroup focuses) {
        // The input sits at the left of the first row, level with the first output slot.
        builder.addSlot(RecipeIngredientRole.INPUT, 3, 20).addIngredients(recipe.ingredient());
        // One output row per tube count; the tooltip shows the time and power that many tubes take.
        for (int tubes = 1; tubes <= PowerConfiguration.PURIFIER_MAX_TUBES.get(); tubes++) {
            // The lambda below needs an effectively final copy of the loop counter.
            final int count = tubes;
            // Rows are 22 pixels apart: one tube at y 18, two at 40, three at 62. The output count
            // comes from PurifierTile.yieldForTubes for that tube count.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 148, 18 + (tubes - 1) * 22)
                    .addItemStack(recipe.result().copyWithCount(PurifierTile.yieldForTubes(tubes)))
                    .addRichTooltipCallback((slotView, tooltip) -> tooltip.add(
                            Component.translatable("jei.ariente.purifying_cost", count,
                                    count * PowerConfiguration.PURIFIER_TICKS_PER_TUBE.get() / 20.0,
                                    (long) count * PowerConfiguration.PURIFIER_POWER_PER_TUBE.get())));
        }
    }

    @Override
    public void draw(PurifyingRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphicsExtractor graphics, double mouseX, double mouseY) {
        // The background is blank, so drawing it paints nothing visible; the text calls below
        // supply the content.
        background.draw(graphics);
        Font font = Minecraft.getInstance().font;
        // Opaque dark grey in ARGB form, drawn without a shadow.
        final int textColor = 0xff404040;
        graphics.text(font, Component.translatable("jei.ariente.purifying_header"), 30, 2, textColor, false);
        for (int tubes = 1; tubes <= PowerConfiguration.PURIFIER_MAX_TUBES.get(); tubes++) {
            // Each row's label sits at x 30 and 4 pixels below its output slot, and shows the same
            // seconds value as that row's tooltip.
            graphics.text(font, Component.translatable("jei.ariente.purifying_row", tubes, tubes * PowerConfiguration.PURIFIER_TICKS_PER_TUBE.get() / 20.0),
                    30, 22 + (tubes - 1) * 22, textColor, false);
        }
    }
}
