/*
 * An Android button that shows download-flow labels on a rounded, ripple-backed fill. One
 * GradientDrawable holds the fill color and corner radius and sits inside a RippleDrawable set as
 * the background, so applyStyle only changes the shape and reassigns the same ripple. Every label
 * method goes through applyButton, which sets the text and clickability and picks a fill color
 * from a BtnColor. btnColorType remembers the color chosen by the update or reset methods, so
 * progress, retry, resume and unzip labels keep it.
 */
package com.welvavan.btpage.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.welvavan.bbs.R
import com.welvavan.framework.base.exception.DownloadErrorUtils
import com.welvavan.framework.base.utils.DisplayUtils
import com.welvavan.resource.ResourceState
import com.welvavan.widget.Constants.BtnColor
import kotlin.jvm.JvmOverloads

class PercentDownloadButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {
    private val minWidth = DisplayUtils.dpToPx(62f)
    private val minHeight = DisplayUtils.dpToPx(31f)

    private var fillColor: Int = Color.parseColor("#00C383")
    private var cornerRadius: Float = DisplayUtils.dpToPx(66f).toFloat()

    private val buttonBackground: GradientDrawable
    private val rippleDrawable: RippleDrawable
    private var btnColorType = BtnColor.Green

    /**
     * The shape is built with the default radius first. XML values read later reach the screen
     * only because applyStyle runs last and copies fillColor and cornerRadius into the shape.
     */
    init {
        buttonBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = this@PercentDownloadButton.cornerRadius
        }

        // 波纹效果
        rippleDrawable = RippleDrawable(
            ColorStateList.valueOf(Color.parseColor("#40FFFFFF")),
            buttonBackground,
            null
        )

        // 读取自定义属性
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PercentDownloadButton,
            defStyleAttr,
            0
        )
        // Without the XML attributes, the defaults stay. The XML cornerRadius is a dimension in
        // pixels, and the XML color lasts only until the first label call, because applyButton
        // always replaces it.
        fillColor = typedArray.getColor(R.styleable.PercentDownloadButton_buttonColor, fillColor)
        cornerRadius = typedArray.getDimension(R.styleable.PercentDownloadButton_cornerRadius, cornerRadius)
        typedArray.recycle()

        // Sets both TextView's minimum and View's minimum, so neither lower bound falls below the
        // dp values.
        setMinWidth(minWidth)
        minimumWidth = minWidth
        setMinHeight(minHeight)
        minimumHeight = minHeight

        applyStyle() // 初始化后再套 ripple
    }

    private fun applyButton(
        txt: String,
        color: BtnColor,
        clickable: Boolean
    ) {
        // Starts green, and the else branch keeps it, so any BtnColor other than Green and Yellow
        // renders green.
        var fColor = Color.parseColor("#00C383")
        when (color) {
            BtnColor.Green -> {
                fColor = Color.parseColor("#00C383")
            }

            BtnColor.Yellow -> {
                fColor = Color.parseColor("#EFBC0A")
            }

            else -> {}
        }
        text = txt
        isClickable = clickable
        // setFillColor also calls applyStyle, so every label change repaints the shape.
        setFillColor(fColor)
    }


    private fun applyStyle() {
        buttonBackground.setColor(fillColor)
        buttonBackground.cornerRadius = cornerRadius
        // The ripple wraps buttonBackground and has no mask, so it uses the shape's bounds. Only
        // the shape's color and radius change between calls.
        background = rippleDrawable
    }

    /**
     * Install is yellow, but unlike showUpdate it leaves btnColorType unchanged. Later progress or
     * retry labels keep the earlier color.
     */
    fun showInstall() {
        applyButton(resources.getString(R.string.install), BtnColor.Yellow, true)
    }

    fun showOpen() {
        applyButton(resources.getString(R.string.open), BtnColor.Green, true)
    }

    fun showUpdate() {
        // From here on, progress, waiting, retry and unzip labels are yellow until resetToDownload
        // sets the color back to green.
        btnColorType = BtnColor.Yellow
        applyButton(resources.getString(R.string.update), btnColorType, true)
    }

    fun setFillColor(color: Int) {
        this.fillColor = color
        applyStyle()
    }

    /**
     * Takes dp, unlike the XML attribute. For example, 8 becomes dpToPx(8f) pixels.
     */
    fun setCornerRadius(radiusDp: Int) {
        this.cornerRadius = DisplayUtils.dpToPx(radiusDp.toFloat()).toFloat()
        applyStyle()
    }

    /**
     * Waiting and unzipping are the only labels that disable clicks. Every other label enables
     * them.
     */
    fun showWaiting() {
        applyButton(resources.getString(R.string.waiting), btnColorType, false)
    }

    fun updateForState(state: ResourceState) {
        // Resume appears only when the code is interrupted and neither retryable nor carrying a
        // message. Any other code, including one that matches none of the checks, shows retry.
        if (DownloadErrorUtils.isRetryable(state.errCode) || DownloadErrorUtils.hasErrorMessage(state.errCode)) {
            applyButton(resources.getString(R.string.retry), btnColorType, true)
        } else if (DownloadErrorUtils.isInterrupted(state.errCode)) {
            applyButton(resources.getString(R.string.resume), btnColorType, true)
        } else {
            applyButton(resources.getString(R.string.retry), btnColorType, true)
        }
    }

    fun showDownload() {
        applyButton(resources.getString(R.string.download), BtnColor.Green, true)
    }

    fun resetToDownload() {
        btnColorType = BtnColor.Green
        applyButton(resources.getString(R.string.download), btnColorType, true)
    }

    fun showResume() {
        applyButton(resources.getString(R.string.resume), btnColorType, true)
    }

    /**
     * The percent string is shown as given, in btnColorType's color, and stays clickable.
     */
    fun setPercentText(percent: String) {
        applyButton(percent, btnColorType, true)
    }

    fun showUnzip() {
        applyButton(resources.getString(R.string.unzip), btnColorType, true)
    }

    fun showUnzipping() {
        applyButton(resources.getString(R.string.download_unzipping_2), btnColorType, false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize ignores the text. Under EXACTLY the spec size wins, under AT_MOST the
        // smaller of minimum and spec, and under UNSPECIFIED the minimum. For example, AT_MOST 500
        // with a 124 px minimum measures 124.
        val width = resolveSize(minWidth, widthMeasureSpec)
        val height = resolveSize(minHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
