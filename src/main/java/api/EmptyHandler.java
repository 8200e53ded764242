/*
 * Declares a CarouselImage implementation that adds no members of its own.
 */
package api;

public class EmptyHandler implements CarouselImage {
}
