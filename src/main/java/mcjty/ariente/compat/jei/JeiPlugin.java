/*
 * Connects the mod's recipes to JEI through two recipe types, constructor and purifying. It
 * registers the category classes that draw each type, supplies the recipe lists, names the blocks
 * shown as catalysts and tells JEI how to split blueprint stacks into separate entries. The static
 * recipe types are shared with the category classes, which return them as their own type.
 */
package mcjty.ariente.compat.jei;

import mcjty.ariente.items.BlueprintItem;
import mcjty.ariente.recipes.BlueprintExchangeRecipe;
import mcjty.ariente.recipes.BlueprintRecipeRegistry;
import mcjty.ariente.recipes.ConstructorRecipe;
import mcjty.ariente.recipes.PurifierRecipes;
import mcjty.ariente.recipes.PurifyingRecipe;
import mcjty.ariente.setup.Registration;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

@mezz.jei.api.JeiPlugin
public class JeiPlugin implements IModPlugin {

    public static final RecipeType<ConstructorRecipe> CONSTRUCTOR = RecipeType.create("ariente", "constructor", ConstructorRecipe.class);
    public static final RecipeType<PurifyingRecipe> PURIFYING = RecipeType.create("ariente", "purifying", PurifyingRecipe.class);

    @Override
    public Identifier getPluginUid() {
        // The plugin id reuses the constructor path under the mod namespace.
        return Identifier.fromNamespaceAndPath("ariente", "constructor");
    }

    /**
     * Blueprints are told apart by the recipe they lead to, with exchange previews as a subtype of their own.
     */
    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // JEI merges stacks that return the same string. Previews are checked first, so every
        // exchange preview shares one entry whatever its destination; other blueprints split by
        // recipe id, and those whose destination has no recipe all share "empty".
        registration.registerSubtypeInterpreter(Registration.BLUEPRINT.get(), (stack, context) -> {
            if (BlueprintExchangeRecipe.isPreview(stack)) {
                return "exchange";
            }
            ConstructorRecipe recipe = BlueprintRecipeRegistry.findRecipe(BlueprintItem.getDestination(stack));
            return recipe == null ? "empty" : recipe.getId().toString();
        });
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new JeiConstructorRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new JeiPurifyingRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(CONSTRUCTOR, BlueprintRecipeRegistry.getRecipes());
        // Purifying recipes are read from the client level, so when no world is loaded only
        // constructor recipes are registered.
        if (Minecraft.getInstance().level != null) {
            registration.addRecipes(PURIFYING, PurifierRecipes.getRecipes(Minecraft.getInstance().level));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Two constructor blocks serve as catalysts for constructor recipes and three purifier
        // parts for purifying recipes.
        registration.addRecipeCatalyst(new ItemStack(Registration.CONSTRUCTOR.get()), CONSTRUCTOR);
        registration.addRecipeCatalyst(new ItemStack(Registration.AUTO_CONSTRUCTOR.get()), CONSTRUCTOR);
        registration.addRecipeCatalyst(new ItemStack(Registration.PURIFIER_START.get()), PURIFYING);
        registration.addRecipeCatalyst(new ItemStack(Registration.PURIFIER_FINISH.get()), PURIFYING);
        registration.addRecipeCatalyst(new ItemStack(Registration.PURIFIER_TUBE.get()), PURIFYING);
    }
}
