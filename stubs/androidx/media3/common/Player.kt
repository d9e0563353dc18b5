// Stand-in for androidx.media3 (a media player, not rebuilt): the item, the states and the listener.
package androidx.media3.common

import android.net.Uri

class MediaItem private constructor(val uri: Uri) {
    companion object {
        fun fromUri(uri: Uri) = MediaItem(uri)
    }
}

/**
 * This takes no error code, unlike media3's PlaybackException, which requires one.
 */
class PlaybackException(message: String?, cause: Throwable?) : Exception(message, cause)

interface Player {
    interface Listener {
        fun onPlaybackStateChanged(playbackState: Int) {}
        fun onPlayerError(error: PlaybackException) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
