/*
 * Declares a public class with no fields or methods.
 */
package danmu;

public class DanmuMarker {
}
