/*
 * Setters for a view's border color, stroke and border widths, corner radius and elevation.
 */
package app.ui;

public interface BorderConfigurable {
    void setBorderColor(int color);
    void setStrokeWidth(int width);
    void setCornerRadius(int radius);
    void setElevation(int elevation);
    void setBorderWidth(int width);
}
