// Stands in for CameraX's ProcessCameraProvider (camera-lifecycle): binds use cases to the one plain camera.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun unbindAll() {
        bound.onEach { it.camera = null }.clear()
    }

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase) =
        Camera().also { camera -> useCases.forEach { it.camera = camera; bound += it } }

    /** The provider is ready at once; listeners run on their executor. */
    class Future(private val value: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get() = value
    }

    companion object {
        private val future = Future(ProcessCameraProvider())
        @JvmStatic fun getInstance(context: Context) = future
    }
}
