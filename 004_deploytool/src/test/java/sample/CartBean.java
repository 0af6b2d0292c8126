/*
 * add and clear have empty bodies, so the class keeps no state.
 */
package sample;

public class CartBean {
    public void add(String item) {
    }

    public void clear() {
    }
}
