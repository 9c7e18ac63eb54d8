// Stand-in for JEI's IIngredientAliasRegistration (written for this project).
package mezz.jei.api.registration;

import net.minecraft.world.item.ItemStack;

public interface IIngredientAliasRegistration {
    void addAlias(ItemStack stack, String alias);
}
