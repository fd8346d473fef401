// Stands in for CameraX's CameraXExecutors: runs tasks on the main thread.
package androidx.camera.core.impl.utils.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object CameraXExecutors {
    @JvmStatic fun mainThreadExecutor() = Executor { Handler(Looper.getMainLooper()).post(it) }
}
