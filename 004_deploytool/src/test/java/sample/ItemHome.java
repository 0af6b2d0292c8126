/*
 * Declares one lookup that takes a string key and returns an Item.
 */
package sample;

public interface ItemHome {
    Item findByPrimaryKey(String id);
}
