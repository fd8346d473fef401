// Stands in for CameraX core (androidx.camera:camera-core): a plain camera that delivers a grey 4:3 frame.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.view.View
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.util.concurrent.Executor

object AspectRatio { const val RATIO_4_3 = 0 }

class CameraSelector private constructor() {
    companion object {
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector()
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

class CameraControl {
    var torchOn = false
    fun enableTorch(on: Boolean) { torchOn = on }
}

/** The one plain camera; both lenses give the same frame. */
class Camera { val cameraControl = CameraControl() }

open class UseCase { var camera: Camera? = null }

class Preview : UseCase() {
    /** The preview shows the same plain frame the camera delivers. */
    fun setSurfaceProvider(view: View?) = view?.setBackgroundColor(Color.GRAY)
    class Builder {
        // The ratio is ignored in this stub, whereas CameraX's builder records it as the target
        // aspect ratio.
        fun setTargetAspectRatio(ratio: Int) = this
        fun build() = Preview()
    }
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture : UseCase() {
    class Builder {
        fun setTargetAspectRatio(ratio: Int) = this
        fun build() = ImageCapture()
    }

    class Metadata { var location: Location? = null }

    class OutputFileOptions(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(m: Metadata) = apply { metadata = m }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val error = try {
            checkNotNull(camera) { "Not bound to a valid Camera" }
            // Instead of a camera frame, this writes a fixed 640×480 grey JPEG, and it does so on
            // the calling thread. Only the callback goes through the executor.
            options.file.outputStream().use {
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            options.metadata.location?.let { ExifInterface(options.file).apply { setGpsInfo(it); saveAttributes() } }
            null
        } catch (e: Exception) {
            ImageCaptureException(e.message ?: "capture failed", e)
        }
        executor.execute { if (error == null) callback.onImageSaved(OutputFileResults()) else callback.onError(error) }
    }
}
