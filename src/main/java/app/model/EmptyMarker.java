/*
 * Class with no fields or methods, so instances carry only their type.
 */
package app.model;

public class EmptyMarker {
}
