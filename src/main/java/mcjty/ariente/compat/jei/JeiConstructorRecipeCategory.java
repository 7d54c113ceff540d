/*
 * Describes the constructor recipe category to JEI: a blank 150 by 36 area, the constructor item
 * as its icon, and a layout built for each recipe in setRecipe. Ingredients fill a grid of
 * 18-pixel slots, filled row by row, and the product takes one fixed slot.
 */
package mcjty.ariente.compat.jei;

import mcjty.ariente.recipes.ConstructorRecipe;
import mcjty.ariente.setup.Registration;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** A constructor recipe: its ingredients in rows of six on the left, the product on the right. */
public class JeiConstructorRecipeCategory implements IRecipeCategory<ConstructorRecipe> {

    /**
     * The number of ingredient slots in one row of the grid.
     */
    private static final int COLUMNS = 6;

    private final IDrawable background;
    private final IDrawable icon;

    public JeiConstructorRecipeCategory(IGuiHelper helper) {
        // At 36 pixels high, the area has room for two 18-pixel rows of ingredient slots.
        background = helper.createBlankDrawable(150, 36);
        icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(Registration.CONSTRUCTOR.get()));
    }

    @Override
    public RecipeType<ConstructorRecipe> getRecipeType() {
        return JeiPlugin.CONSTRUCTOR;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.ariente.constructor");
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
    public void setRecipe(IRecipeLayoutBuilder builder, ConstructorRecipe recipe, IFocusGroup focuses) {
        for (int i = 0; i < recipe.getIngredientList().size(); i++) {
            // Index i goes to column i % 6 and row i / 6. For example, ingredient index 7 lands in
            // column 1, row 1, at 19,19.
            builder.addSlot(RecipeIngredientRole.INPUT, 1 + (i % COLUMNS) * 18, 1 + (i / COLUMNS) * 18)
                    .addItemStack(recipe.getIngredientList().get(i));
        }
        // The product sits right of the grid, whose sixth column ends at 1 + 5*18 + 18 = 109, and
        // 10 pixels down.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 130, 10).addItemStack(recipe.getDestination());
    }
}
