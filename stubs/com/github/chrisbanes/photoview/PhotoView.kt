// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served here): an ImageView that can be
// inflated from XML. Pinch-zoom is not reproduced; the image shows as a plain ImageView.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
