// Stand-in for JEI's runtime (written for this project): finds the jei_mod_plugin entrypoints, calls each register
// step and keeps what was registered, keyed by the ingredient's subtype key, for a run to query.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class JeiRuntime implements ISubtypeRegistration, IExtraIngredientRegistration, IIngredientAliasRegistration, IRecipeRegistration {
    private final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> interpreters = new HashMap<>();
    private final List<ItemStack> extraStacks = new ArrayList<>();
    private final Map<String, List<String>> aliases = new LinkedHashMap<>();
    private final Map<String, List<Component>> infoPages = new LinkedHashMap<>();

    private JeiRuntime() {
    }

    public static JeiRuntime load() {
        JeiRuntime runtime = new JeiRuntime();
        // Runs all four steps for one plugin before the next plugin starts, while JEI runs each
        // step across every plugin first. So here an alias from an earlier plugin is keyed before
        // a later plugin's interpreter exists.
        for (IModPlugin plugin : FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class)) {
            // A plugin that throws ends load() at once. JEI catches and logs a failing plugin and
            // goes on with the rest.
            plugin.registerItemSubtypes(runtime);
            plugin.registerExtraIngredients(runtime);
            plugin.registerIngredientAliases(runtime);
            plugin.registerRecipes(runtime);
        }
        return runtime;
    }

    /** The item id, plus the interpreter's key when the item has one, as JEI's unique ids read. */
    public String uid(ItemStack stack) {
        IIngredientSubtypeInterpreter<ItemStack> interpreter = interpreters.get(stack.getItem());
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return interpreter == null ? id : id + ":" + interpreter.apply(stack, UidContext.Ingredient);
    }

    public String subtypeKey(ItemStack stack) {
        IIngredientSubtypeInterpreter<ItemStack> interpreter = interpreters.get(stack.getItem());
        return interpreter == null ? "" : interpreter.apply(stack, UidContext.Ingredient);
    }

    public List<ItemStack> extraStacks() {
        return List.copyOf(extraStacks);
    }

    public List<String> aliases(ItemStack stack) {
        return aliases.getOrDefault(uid(stack), List.of());
    }

    public List<Component> infoPage(ItemStack stack) {
        return infoPages.getOrDefault(uid(stack), List.of());
    }

    @Override
    public void registerSubtypeInterpreter(Item item, IIngredientSubtypeInterpreter<ItemStack> interpreter) {
        interpreters.put(item, interpreter);
    }

    @Override
    public void addExtraItemStacks(Collection<ItemStack> stacks) {
        extraStacks.addAll(stacks);
    }

    @Override
    public void addAlias(ItemStack stack, String alias) {
        aliases.computeIfAbsent(uid(stack), key -> new ArrayList<>()).add(alias);
    }

    @Override
    public void addItemStackInfo(ItemStack stack, Component... lines) {
        infoPages.computeIfAbsent(uid(stack), key -> new ArrayList<>()).addAll(List.of(lines));
    }
}
