package de.zalnono.umsatzerfassung.android.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import de.zalnono.umsatzerfassung.android.R

/**
 * An image button that writes its content description over its image, so that a button whose image
 * is a plain placeholder shape still says what it does. The word is part of the view: it hides and
 * takes taps with it, and the code still finds the view as an ImageView.
 */
class LabeledImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourcesCompat.getColor(resources, R.color.textColorPrimary, null)
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val label = contentDescription ?: return
        val baseline = height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f
        canvas.drawText(label, 0, label.length, width / 2f, baseline, labelPaint)
    }
}
