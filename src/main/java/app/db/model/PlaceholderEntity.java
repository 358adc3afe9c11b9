/*
 * Declares an empty class with no fields, methods or database mapping.
 */
package app.db.model;

public class PlaceholderEntity {
}
