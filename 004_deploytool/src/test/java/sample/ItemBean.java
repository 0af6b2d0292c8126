/*
 * Declares abstract getter and setter for a string id, with no field or body.
 */
package sample;

public abstract class ItemBean {
    public abstract String getId();

    public abstract void setId(String id);
}
