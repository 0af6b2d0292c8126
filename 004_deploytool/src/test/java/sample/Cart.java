/*
 * Offers two calls on a cart: add one item given as a string, and clear.
 */
package sample;

/** Remote interface of the sample application's Cart bean (test resources, sample/shop). */
public interface Cart {
    void add(String item);

    void clear();
}
