// Stand-in for androidx.media3's view (a renderer, not rebuilt): it only holds its player.
package androidx.media3.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.media3.common.Player

/**
 * Only this constructor exists, unlike media3's view.
 */
class PlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var player: Player? = null
}
