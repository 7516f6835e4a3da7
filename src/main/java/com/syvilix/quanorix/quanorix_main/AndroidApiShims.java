/*
 * Static helpers that each make a single framework call. They cover rounded screen corners from
 * window insets, network requests, picture-in-picture resizing, surface transactions and font
 * lookup through text shaping.
 */
package com.syvilix.quanorix.quanorix_main;

import android.app.PictureInPictureParams;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.net.NetworkRequest;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

/**
 * 最小 shim：仅包装需要高版本 API 的调用。
 */
public abstract class AndroidApiShims {
    /**
     * Indices 0 to 3 are RoundedCorner's position constants in the order top-left, top-right,
     * bottom-right, bottom-left, matching each method's name.
     */
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }

    /**
     * Always passes true, so the built request also matches networks owned by other apps.
     */
    public static void includeOtherUidNetworks(NetworkRequest.Builder builder) {
        builder.setIncludeOtherUidNetworks(true);
    }

    public static void setSeamlessResizeEnabled(PictureInPictureParams.Builder builder, boolean z) {
        builder.setSeamlessResizeEnabled(z);
    }

    /**
     * The transaction is applied together with the next frame drawn for that surface, not
     * immediately.
     */
    public static void applyDrawTransaction(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }

    /**
     * Shapes a single left-to-right space at the origin, using that one character as its own
     * context. getFirstFont then takes glyph 0's font, which is the font this Paint resolves to.
     */
    public static PositionedGlyphs shapeSingleSpace(Paint paint) {
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
    }

    public static Font getFirstFont(PositionedGlyphs positionedGlyphs) {
        return positionedGlyphs.getFont(0);
    }

    public static Font.Builder createFontBuilder(Font font) {
        return new Font.Builder(font);
    }
}
