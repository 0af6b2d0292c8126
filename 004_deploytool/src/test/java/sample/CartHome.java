/*
 * Declares only create, which hands the caller a Cart.
 */
package sample;

public interface CartHome {
    Cart create();
}
