// Stand-in for androidx.media3's ExoPlayer (a media player, not rebuilt): it decodes nothing, but
// opens the item's URI and reads it through to its end while playing. Listeners are told on the
// main looper, after the call that caused a change has returned.
package androidx.media3.exoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

class ExoPlayer private constructor() : Player {
    /**
     * The context is ignored, whereas media3's builder uses it to create the player's parts.
     */
    class Builder(context: Context) {
        fun build() = ExoPlayer()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<Player.Listener>()
    private val buffer = ByteArray(8192)
    private val step = Runnable { read() }
    private var mediaItem: MediaItem? = null
    private var stream: InputStream? = null
    private var state = Player.STATE_IDLE

    var playWhenReady = false
        set(value) {
            field = value
            schedule()
        }

    fun setMediaItem(mediaItem: MediaItem) {
        this.mediaItem = mediaItem
    }

    fun addListener(listener: Player.Listener) {
        listeners.add(listener)
    }

    fun prepare() {
        handler.post {
            setState(Player.STATE_BUFFERING)
            try {
                val uri = mediaItem!!.uri
                stream = if (uri.scheme == "file") FileInputStream(uri.path) else URL(uri.toString()).openStream()
                setState(Player.STATE_READY)
            } catch (e: IOException) {
                fail(e)
            }
        }
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
        stream?.close()
        state = Player.STATE_IDLE
    }

    private fun read() {
        val count = try {
            stream!!.read(buffer)
        } catch (e: IOException) {
            return fail(e)
        }
        if (count < 0) {
            stream!!.close()
            setState(Player.STATE_ENDED)
        } else {
            schedule()
        }
    }

    /** At most one read is pending, and only while READY and playing. */
    private fun schedule() {
        handler.removeCallbacks(step)
        if (playWhenReady && state == Player.STATE_READY) handler.post(step)
    }

    private fun setState(state: Int) {
        this.state = state
        listeners.toList().forEach { it.onPlaybackStateChanged(state) }
        schedule()
    }

    /**
     * Listeners hear only onPlayerError, not the move to IDLE that media3 also reports through
     * onPlaybackStateChanged.
     */
    private fun fail(e: IOException) {
        stream?.close()
        state = Player.STATE_IDLE
        val error = PlaybackException(e.message, e)
        listeners.toList().forEach { it.onPlayerError(error) }
    }
}
