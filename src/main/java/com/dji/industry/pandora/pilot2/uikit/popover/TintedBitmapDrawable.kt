/*
 * Draws a bitmap multiplied by a tint color. The draw method sets up, on first use, a
 * LightingColorFilter that adds no light, and copies the tint's alpha to the paint. The setTint
 * method clears that filter.
 */
package com.dji.industry.pandora.pilot2.uikit.popover

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.BitmapDrawable

class TintedBitmapDrawable(resources: Resources?,
                           bitmap: Bitmap?,
                           private var tint: Int) : BitmapDrawable(resources, bitmap) {

    private var tintAlpha = Color.alpha(tint)

    override fun draw(canvas: Canvas) {
        paint.apply {
            // The tint filter is only installed when no color filter is set yet
            if (colorFilter == null) {
                colorFilter = LightingColorFilter(tint, 0)
                alpha = tintAlpha
            }
        }
        super.draw(canvas)
    }

    override fun setTint(tint: Int) {
        this.tint = tint
        tintAlpha = Color.alpha(tint)
        // Clearing the filter makes the next draw rebuild it from the new tint; otherwise the old
        // color would stay in use.
        paint.colorFilter = null
    }
}
