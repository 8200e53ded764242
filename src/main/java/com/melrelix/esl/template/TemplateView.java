/*
 * Draws a template's elements onto a white page scaled to fit the screen width less the start and
 * end margins. getScale works from the display width rather than the view width, so onMeasure and
 * onDraw get the same factor before any layout has run. onDraw centres and clips the page, then
 * sends each element to a type-specific helper in list order, so later elements paint over earlier
 * ones. The helpers share one set of Paint, RectF and Path objects, so each helper sets every
 * paint property it relies on before drawing. setPageSize and setTemplateData only store state:
 * setTemplateData redraws but does not re-measure, and setPageSize does neither, so a caller runs
 * refresh after changing the page size.
 */
package com.melrelix.esl.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrelix.esl.template.entity.CodeBean;
import com.melrelix.esl.template.entity.IconBean;
import com.melrelix.esl.template.entity.PictureBean;
import com.melrelix.esl.template.entity.ShapeBean;
import com.melrelix.esl.template.entity.TemplateElement;
import com.melrelix.esl.template.entity.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a label template: a white page of the template's size, scaled to the screen width less
 * the start and end margins, with its shapes, texts, icons, codes and pictures in list order.
 */
public class TemplateView extends View {
    /**
     * Holds the caller's elements in a separate list, so later changes to the caller's list show
     * only after the next setTemplateData.
     */
    private final List<TemplateElement> elements = new ArrayList<>();
    private final Paint pagePaint = new Paint();
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Scratch rectangle reused by the draw helpers, so a draw pass creates no new RectF objects;
     * each helper overwrites it before use.
     */
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private Typeface iconTypeface;
    private int pageWidth;
    private int pageHeight;
    /**
     * Orientation in degrees, used only by isVertical; it stays 0 (horizontal) until it is set.
     */
    private int orientation;
    private int marginStart;
    private int marginEnd;
    /**
     * Read by three getters and not by any drawing code here, so changing it does not redraw the
     * view.
     */
    private boolean showNonStatic = true;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pagePaint.setColor(Color.WHITE);
    }

    /**
     * View pixels per template pixel: the screen width less both margins over the page width, so
     * it is known before layout. 1 while no page size is set.
     */
    public float getScale() {
        // With no page size set, this returns 1 so that measuring does not divide by zero.
        if (pageWidth <= 0) {
            return 1f;
        }
        // Example: a screen 1080 pixels wide with margins of 40 and 40 leaves 1000, and a page 250
        // wide gives a scale of 4.0. The max(…, 1) keeps the scale positive when the margins use
        // up the whole screen.
        int available = getResources().getDisplayMetrics().widthPixels - marginStart - marginEnd;
        return Math.max(available, 1) / (float) pageWidth;
    }

    /**
     * Sets the page size in template pixels. A non-negative orientation replaces the one given to
     * setVertical; with rotate, a vertical orientation swaps width and height.
     */
    public void setPageSize(int orientation, int width, int height, boolean rotate) {
        // A negative orientation, such as -1, keeps the value set earlier.
        if (orientation >= 0) {
            this.orientation = orientation;
        }
        // Example: orientation 90 with rotate, width 296 and height 128 gives a page 128 wide and
        // 296 tall. The new orientation is stored first, so this check already uses it.
        if (rotate && isVertical()) {
            pageWidth = height;
            pageHeight = width;
        } else {
            pageWidth = width;
            pageHeight = height;
        }
    }

    /**
     * Sets the template orientation in degrees; a quarter turn (90 or 270, or 1) is vertical.
     */
    public void setVertical(int orientation) {
        this.orientation = orientation;
    }

    private boolean isVertical() {
        // A remainder of 90 or -90 is vertical, for example for 90, 270 or -90. Both 0 and 180
        // give 0, so they are horizontal.
        return orientation % 180 != 0;
    }

    public int getMarginStart() {
        return marginStart;
    }

    /**
     * Margins change the scale, so refresh re-measures the view as well as redrawing it.
     */
    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        refresh();
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
        refresh();
    }

    /**
     * Whether non-static elements show as template placeholders rather than bound data.
     */
    public boolean isShowNonStatic() {
        return showNonStatic;
    }

    /**
     * Returns the same flag as isShowNonStatic and isPreviewing.
     */
    public boolean getShowNonStatic() {
        return showNonStatic;
    }

    public void setShowNonStatic(boolean showNonStatic) {
        this.showNonStatic = showNonStatic;
    }

    /**
     * True while the view previews the template, so non-static pictures get a placeholder.
     */
    public boolean isPreviewing() {
        return showNonStatic;
    }

    /**
     * Replaces the drawn elements. Codes and pictures must already carry their bitmaps.
     */
    public void setTemplateData(List<TemplateElement> data) {
        // Only redraws, because the page size and scale stay the same when the elements change.
        elements.clear();
        elements.addAll(data);
        invalidate();
    }

    /**
     * Removes the page and every element.
     */
    public void clearContent() {
        elements.clear();
        // With a zero size, getScale returns 1, onMeasure reports only the padding and onDraw
        // returns before painting the page.
        pageWidth = 0;
        pageHeight = 0;
        refresh();
    }

    /**
     * Re-measures the view for the current page size and scale, and redraws it.
     */
    public void refresh() {
        // requestLayout makes onMeasure run again for a new size; invalidate repaints even when
        // the size has not changed.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale = getScale();
        // Example: a 250×122 page at scale 4 asks for 1000×488 plus padding. resolveSize then fits
        // this request to the parent's measure spec.
        int width = Math.round(pageWidth * scale) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(pageHeight * scale) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Without a page size there is nothing to scale against, so the view draws nothing.
        if (pageWidth <= 0 || pageHeight <= 0) {
            return;
        }
        float scale = getScale();
        float width = pageWidth * scale;
        float height = pageHeight * scale;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // When the view is wider than the scaled page, the page is centred horizontally. max(0, …)
        // pins it to the left padding when the view is narrower.
        float left = getPaddingLeft() + Math.max(0f, (contentWidth - width) / 2f);
        int save = canvas.save();
        canvas.translate(left, getPaddingTop());
        // Clips to the page so that elements placed past its edges do not paint outside it.
        canvas.clipRect(0f, 0f, width, height);
        canvas.drawRect(0f, 0f, width, height, pagePaint);
        for (TemplateElement element : elements) {
            if (element instanceof ShapeBean) {
                drawShape(canvas, (ShapeBean) element, scale);
            } else if (element instanceof TextBean) {
                drawText(canvas, (TextBean) element, scale);
            } else if (element instanceof IconBean) {
                drawIcon(canvas, (IconBean) element, scale);
            } else if (element instanceof CodeBean) {
                drawCode(canvas, (CodeBean) element, scale);
            } else if (element instanceof PictureBean) {
                drawPicture(canvas, (PictureBean) element, scale);
            }
        }
        // restoreToCount undoes the translate and the clip together.
        canvas.restoreToCount(save);
    }

    private void drawShape(Canvas canvas, ShapeBean bean, float scale) {
        String type = bean.getType();
        if (type == null) {
            return;
        }
        // Colour, style and stroke width are set for every shape, because shapePaint keeps
        // whatever the previous shape set.
        shapePaint.setColor(parseColor(bean.getColor()));
        // Only the exact value "fill_mode" fills the shape. Any other value, including null, draws
        // an outline.
        shapePaint.setStyle("fill_mode".equals(bean.getFill_mode()) ? Paint.Style.FILL : Paint.Style.STROKE);
        // The stroke grows with the scale but never drops below 1 pixel.
        shapePaint.setStrokeWidth(Math.max(scale, 1f));
        float x1 = bean.getX1() * scale;
        float y1 = bean.getY1() * scale;
        float x2 = bean.getX2() * scale;
        float y2 = bean.getY2() * scale;
        // Normalises the corners, so a shape given from bottom-right to top-left still gets a
        // valid rectangle.
        rect.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        switch (type) {
            case "shape_rectangle":
                canvas.drawRect(rect, shapePaint);
                break;
            case "shape_ellipse":
                canvas.drawOval(rect, shapePaint);
                break;
            case "shape_line":
                // A line uses the raw endpoints rather than the normalised rectangle, so a line
                // that runs up to the right keeps its direction.
                canvas.drawLine(x1, y1, x2, y2, shapePaint);
                break;
            case "shape_triangle":
                path.reset();
                // Draws an isosceles triangle with its apex at the top centre and its base along
                // the bottom edge.
                path.moveTo(rect.centerX(), rect.top);
                path.lineTo(rect.right, rect.bottom);
                path.lineTo(rect.left, rect.bottom);
                path.close();
                canvas.drawPath(path, shapePaint);
                break;
            default:
                break;
        }
    }

    private void drawText(Canvas canvas, TextBean bean, float scale) {
        // A non-static element with both a preview prefix and text draws them joined, for example
        // "Price: " and "9.99" give "Price: 9.99". Otherwise it draws the plain text alone.
        String text = !bean.isStatic() && !TextUtils.isEmpty(bean.getPreviewText()) && !TextUtils.isEmpty(bean.getText())
                ? bean.getPreviewText() + bean.getText() : bean.getText();
        if (TextUtils.isEmpty(text) || bean.getWidth() <= 0 || bean.getHeight() <= 0) {
            return;
        }
        float width = bean.getWidth() * scale;
        float height = bean.getHeight() * scale;
        rect.set(bean.getX() * scale, bean.getY() * scale, bean.getX() * scale + width, bean.getY() * scale + height);
        // Resets the typeface and alignment, because drawIcon leaves the icon font and centre
        // alignment on the shared textPaint.
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(parseColor(bean.getColor()));
        int save = canvas.save();
        // Clips to the box, so text that still overflows at the chosen size is cut off rather than
        // painted over its neighbours.
        canvas.clipRect(rect);
        if (bean.isMultiline()) {
            drawLines(canvas, text, width, height);
        } else {
            // Measured width grows in proportion to text size, so one rescale fits the text.
            // Example: box height 40 and width 200, with text measuring 400 at size 40, gives size
            // 20.
            textPaint.setTextSize(height);
            float measured = textPaint.measureText(text);
            if (measured > width) {
                textPaint.setTextSize(height * width / measured);
            }
            canvas.drawText(text, rect.left, baseline(rect.top, height), textPaint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Wraps the text to the box width, shrinking the text size until every line fits its height.
     */
    private void drawLines(Canvas canvas, String text, float width, float height) {
        float size = height;
        List<String> lines = wrap(text, width, size);
        // Shrinks the size by 10% at a time and wraps again, until the wrapped lines stacked at
        // that size fit the box height or the size reaches 1. Example: at height 40, three lines
        // at size 40 need 120, so it tries 36, then 32.4, and so on.
        while (size > 1f && lines.size() * size > height) {
            size = Math.max(1f, size * 0.9f);
            lines = wrap(text, width, size);
        }
        textPaint.setTextSize(size);
        float top = rect.top;
        for (String line : lines) {
            canvas.drawText(line, rect.left, baseline(top, size), textPaint);
            // Each line is drawn one text size below the previous one, with no extra spacing
            // between lines.
            top += size;
        }
    }

    private List<String> wrap(String text, float width, float size) {
        textPaint.setTextSize(size);
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty paragraphs, so "a\n" produces two lines, the second
        // one empty.
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            // do-while produces one empty line for an empty paragraph instead of skipping it.
            do {
                int count = textPaint.breakText(paragraph, start, paragraph.length(), true, width, null);
                // max(count, 1) makes the loop move forward even when a single character is wider
                // than the box.
                int end = start + Math.max(count, 1);
                // When the break falls inside a word, it moves back to just after the last space
                // in the line. Example: for "hello world" with 8 characters fitting, it gives
                // "hello " and then "world". A word with no earlier space in the line is cut at
                // the width.
                if (end < paragraph.length() && paragraph.charAt(end) != ' ') {
                    int space = paragraph.lastIndexOf(' ', end - 1);
                    if (space > start) {
                        end = space + 1;
                    }
                }
                end = Math.min(end, paragraph.length());
                lines.add(paragraph.substring(start, end));
                start = end;
            } while (start < paragraph.length());
        }
        return lines;
    }

    /**
     * Baseline that centres the current text size vertically in a line of the given height.
     */
    private float baseline(float top, float lineHeight) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The ascent is negative. Example: line height 40, ascent -30 and descent 8 put the
        // baseline at top + 31, so the glyphs span from top + 1 to top + 39.
        return top + (lineHeight - metrics.descent - metrics.ascent) / 2f;
    }

    private void drawIcon(Canvas canvas, IconBean bean, float scale) {
        // A null key, or a key with no entry in the icon map, leaves glyph null or empty, so
        // nothing is drawn.
        String glyph = bean.getContent() == null ? null : TemplateUtil.getIconMap().get(bean.getContent());
        if (TextUtils.isEmpty(glyph) || bean.getWidth() <= 0 || bean.getHeight() <= 0) {
            return;
        }
        rect.set(bean.getX() * scale, bean.getY() * scale,
                (bean.getX() + bean.getWidth()) * scale, (bean.getY() + bean.getHeight()) * scale);
        textPaint.setTypeface(getIconTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Uses the shorter side as the text size, so the glyph fits a square inside the box.
        // Centre alignment makes x the horizontal middle of the box.
        textPaint.setTextSize(Math.min(rect.width(), rect.height()));
        textPaint.setColor(parseColor(bean.getColor()));
        canvas.drawText(glyph, rect.centerX(), baseline(rect.top, rect.height()), textPaint);
    }

    private Typeface getIconTypeface() {
        // Loaded once and cached. If loading the asset throws, the default typeface is cached
        // instead, and loading is not tried again.
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "icofont.ttf");
            } catch (RuntimeException e) {
                iconTypeface = Typeface.DEFAULT;
            }
        }
        return iconTypeface;
    }

    private void drawCode(Canvas canvas, CodeBean bean, float scale) {
        Bitmap bitmap = bean.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Only the position is scaled: the bitmap is drawn at its own pixel size, not stretched to
        // the element box.
        canvas.drawBitmap(bitmap, bean.getX() * scale, bean.getY() * scale, bitmapPaint);
    }

    private void drawPicture(Canvas canvas, PictureBean bean, float scale) {
        Bitmap bitmap = bean.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A preset rectF is used as it stands, without scaling, while the fallback box is built
        // from the template coordinates multiplied by the scale.
        RectF target = bean.getRectF();
        if (target == null) {
            rect.set(bean.getX() * scale, bean.getY() * scale,
                    (bean.getX() + bean.getWidth()) * scale, (bean.getY() + bean.getHeight()) * scale);
            target = rect;
        }
        // A null source rectangle draws the whole bitmap, stretched to fill the target.
        canvas.drawBitmap(bitmap, null, target, bitmapPaint);
    }

    /**
     * Parses a panel colour name or "#RRGGBB"; anything missing or unreadable is black.
     */
    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        try {
            // Any colour the converter or Color.parseColor cannot read throws
            // IllegalArgumentException, and that becomes black.
            return Color.parseColor(TemplateUtil.toHexColor(color));
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
