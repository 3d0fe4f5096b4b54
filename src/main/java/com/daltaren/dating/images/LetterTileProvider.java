/*
 * Draws placeholder avatar bitmaps: a solid background color chosen from the key with the name's
 * first character on top, uppercased and centered. When that character is not an ASCII letter or
 * digit, it draws the platform's default app icon instead. The constructor loads the paint,
 * colors, font size and icon once. Each createLetterTile call then reuses the same Canvas,
 * one-character buffer and bounds rect, so calls on one instance must not overlap.
 */
package com.daltaren.dating.images;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import dating.lovn.R;

public class LetterTileProvider {

    private final TextPaint textPaint;
    private final Bitmap defaultIcon;
    private final Canvas canvas;
    private final int[] colors;
    private final int fontSize;
    private final char[] textBuffer = new char[1];
    private final Rect textBounds = new Rect();

    public LetterTileProvider(Context context) {

        canvas = new Canvas();
        textPaint = new TextPaint();

        Resources res = context.getResources();

        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        // The colors are read once and the TypedArray recycled here, so every tile can use them.
        TypedArray colorArray = res.obtainTypedArray(R.array.letter_tile_colors);
        colors = new int[colorArray.length()];
        for (int i = 0; i < colors.length; i++) colors[i] = colorArray.getColor(i, Color.BLACK);
        colorArray.recycle();
        fontSize = res.getDimensionPixelSize(R.dimen.tile_letter_font_size);
        defaultIcon = BitmapFactory.decodeResource(res, android.R.drawable.sym_def_app_icon);

    }

    private int pickColor(String key) {

        // The same key gives the same color on every call. The index is the hash modulo 8, so the
        // color array needs at least eight entries.
        int colorIndex = Math.abs(key.hashCode()) % 8;

        return colors[colorIndex];

    }

    /**
     * name must be non-empty, because its first character is read directly. Each call returns a
     * new bitmap, and only the drawing objects are shared.
     */
    public Bitmap createLetterTile(String name, String key, int width, int height) {

        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final char firstChar = name.charAt(0);

        canvas.setBitmap(result);
        canvas.drawColor(pickColor(key));

        if (isAlphanumeric(firstChar)) {

            textBuffer[0] = Character.toUpperCase(firstChar);
            textPaint.setTextSize(fontSize);
            textPaint.getTextBounds(textBuffer, 0, 1, textBounds);

            final float xPos = width / 2;
            // The baseline is moved down by half the glyph height to center the glyph vertically.
            // For example, height 100 and a bounds height of 40 put the baseline at 70.
            final int yPos = height / 2 + (textBounds.bottom - textBounds.top) / 2;
            canvas.drawText(textBuffer, 0, 1, xPos, yPos, textPaint);

        } else {
            // The icon is drawn unscaled at the top-left corner.
            canvas.drawBitmap(defaultIcon, 0, 0, null);
        }

        return result;

    }

    /**
     * Only the ASCII ranges count, so accented letters or digits from other scripts get the icon
     * instead.
     */
    private static boolean isAlphanumeric(final char c) {
        return ('A' <= c && c <= 'Z' ) || ('a' <= c && c <= 'z') || ('0' <= c && c <= '9');
    }

}
