/*
 * Has no fields, methods or declared constructor; only its name and default constructor exist.
 */
package sample;

public class NotifierBean {
}
