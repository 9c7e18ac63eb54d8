// Stand-in for JEI's UidContext (written for this project).
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient,
    Recipe
}
