// Stand-in for JEI's IIngredientSubtypeInterpreter (written for this project): the key that tells subtypes apart.
package mezz.jei.api.ingredients.subtypes;

public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
