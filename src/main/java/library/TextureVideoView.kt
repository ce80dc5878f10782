/*
 * Owns at most one MediaPlayer at a time. setDataSource releases any previous player and builds a
 * new one, play prepares it asynchronously, and the prepared callback starts playback. applyScale
 * turns each reported video size into a centre-crop matrix for the view. After stop, play does
 * nothing until a new source is set.
 */
package library

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * Plays one video on a TextureView with MediaPlayer, scaled by [ScaleType], and tells its listener
 * when the video is prepared and when it has ended. The picture appears once the surface exists.
 */
class TextureVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    enum class ScaleType { CENTER_CROP, FIT_XY }

    interface MediaPlayerListener {
        fun onVideoPrepared()
        fun onVideoEnd()
    }

    private var mediaPlayer: MediaPlayer? = null
    private var scaleType = ScaleType.CENTER_CROP
    private var listener: MediaPlayerListener? = null

    init {
        surfaceTextureListener = this
    }

    fun setScaleType(scaleType: ScaleType) {
        this.scaleType = scaleType
    }

    fun setListener(listener: MediaPlayerListener) {
        this.listener = listener
    }

    fun setDataSource(context: Context, uri: Uri) {
        stop()
        mediaPlayer = MediaPlayer().apply {
            setDataSource(context, uri)
            setOnPreparedListener {
                listener?.onVideoPrepared()
                it.start()
            }
            setOnCompletionListener { listener?.onVideoEnd() }
            setOnVideoSizeChangedListener { _, width, height -> applyScale(width, height) }
        }
    }

    fun play() {
        mediaPlayer?.prepareAsync()
    }

    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun applyScale(videoWidth: Int, videoHeight: Int) {
        // FIT_XY sets no matrix, because a TextureView stretches the frame to the view anyway. A
        // zero size, as before layout or before the video size is known, is skipped so the scale
        // cannot become infinite.
        if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) return
        // For example, with a 1080x1920 view and a 1920x1080 video, scale = max(0.5625, 1.7778) =
        // 1.7778. The x factor is 1920*1.7778/1080 = 3.16 and the y factor is 1.0, so the width
        // overflows and is cropped equally on both sides of the centre.
        val scale = maxOf(width.toFloat() / videoWidth, height.toFloat() / videoHeight)
        setTransform(Matrix().apply {
            setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2f, height / 2f)
        })
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mediaPlayer?.setSurface(Surface(surface))
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
