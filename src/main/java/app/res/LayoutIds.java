/*
 * Exposes a single public, non-final static int field named fragment_main to other code.
 */
package app.res;

public abstract class LayoutIds {
    public static int fragment_main = 2131492953;
}
