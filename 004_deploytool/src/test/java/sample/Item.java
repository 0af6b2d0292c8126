/*
 * Exposes a single read-only value of an item: its id as a string.
 */
package sample;

public interface Item {
    String getId();
}
