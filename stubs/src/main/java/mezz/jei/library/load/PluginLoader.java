// Stand-in for the recipe viewer's plugin loading: finds the @JeiPlugin classes, calls their
// registration steps in the viewer's order, keeps what they registered and lays out recipes.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.fml.ModLoader;

public class PluginLoader implements ISubtypeRegistration, IRecipeCategoryRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> subtypes = new LinkedHashMap<>();

    /** Loads the plugins among the loaded mod's classes, as the loader's scan finds them. */
    public static PluginLoader load() {
        PluginLoader loader = new PluginLoader();
        for (Class<?> c : ModLoader.scan(ModLoader.modInstance().getClass().getPackageName())) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) continue;
            try {
                loader.plugins.add((IModPlugin) c.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + c.getName(), e);
            }
        }
        // In this stub only these four registration steps run, in this order; the recipe viewer
        // itself also calls further plugin steps, such as recipe transfer handler and GUI handler
        // registration.
        loader.plugins.forEach(p -> p.registerItemSubtypes(loader));
        loader.plugins.forEach(p -> p.registerCategories(loader));
        loader.plugins.forEach(p -> p.registerRecipes(loader));
        loader.plugins.forEach(p -> p.registerRecipeCatalysts(loader));
        return loader;
    }

    /** The key the viewer tells this stack apart by; empty for items without an interpreter. */
    public String subtypeKey(ItemStack stack) {
        IIngredientSubtypeInterpreter<ItemStack> interpreter = subtypes.get(stack.getItem());
        return interpreter == null ? "" : interpreter.apply(stack, UidContext.Ingredient);
    }

    @SuppressWarnings("unchecked")
    public <T> Layout layout(RecipeType<T> type, T recipe) {
        Layout layout = new Layout();
        IRecipeCategory<T> category = (IRecipeCategory<T>) category(type);
        category.setRecipe(layout, recipe, NO_FOCUS);
        // Each recipe is drawn once here, with the mouse at 0, 0; the recipe viewer instead
        // redraws a shown recipe every frame at the real mouse position.
        category.draw(recipe, layout, layout.graphics, 0, 0);
        return layout;
    }

    private IRecipeCategory<?> category(RecipeType<?> type) {
        IRecipeCategory<?> category = categories.get(type);
        if (category == null) throw new IllegalArgumentException("No recipe category for " + type.uid());
        return category;
    }

    @Override
    public void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
        if (subtypes.putIfAbsent(item, interpreter) != null) throw new IllegalArgumentException("Subtype interpreter already registered for " + item);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType().uid());
            }
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        category(type);
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) {
            category(type);
            catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(catalyst);
        }
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Drawable(width, height, null);
    }

    @Override
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new Drawable(16, 16, type.getIngredientClass().cast(ingredient));
    }

    /** A drawable of a size, showing an ingredient or nothing. */
    public record Drawable(int width, int height, Object ingredient) implements IDrawable {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(GuiGraphicsExtractor graphics) {
            // A blank keeps its space only; an ingredient's icon is not among what the recorder keeps.
        }
    }

    /** The slots one recipe was laid out into, and what its category drew over them. */
    public static class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final List<Slot> slots = new ArrayList<>();
        public final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        }
    }

    public static class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            ingredient.items().forEach(item -> stacks.add(new ItemStack(item.value())));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltipCallbacks.add(callback);
            return this;
        }

        /** The lines the callbacks add to the slot's tooltip. */
        public List<Component> tooltip() {
            List<Component> lines = new ArrayList<>();
            tooltipCallbacks.forEach(callback -> callback.onRichTooltip(this, lines::add));
            return lines;
        }
    }
}
