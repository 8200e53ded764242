/*
 * Declares no members and only implements Marker.
 */
package app.generated;

public class AppResources implements Marker {
}
