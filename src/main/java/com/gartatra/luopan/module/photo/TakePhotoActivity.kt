/*
 * Camera screen that binds a CameraX preview and a 4:3 ImageCapture use case to this fragment's
 * lifecycle. It captures into a temp file, shows it, and copies it into the photo directory on
 * save. onViewCreated binds the back camera once the process camera provider is ready, and
 * photo_switch repeats the same bind with the other selector. A shutter tap passes a location
 * permission gate that calls takePhoto directly or through PermissionGrantHandler. captureResult
 * turns true after a capture is written and false on re-capture or save.
 */
package com.gartatra.luopan.module.photo

import android.app.Activity
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.ads.AdHelper
import ads.InterstitialMap
import app.AppHolder
import util.AppHelper
import com.gartatra.luopan.R
import com.gartatra.luopan.databinding.ActivityTakePhotoBinding
import com.bumptech.glide.Glide
import com.cookie.base.base.BaseVmFragment
import com.gartatra.luopan.module.compass.CompassCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import device.DeviceHelper
import checker.MediaTypeChecker
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class TakePhotoActivity : BaseVmFragment<ActivityTakePhotoBinding>(), View.OnClickListener {

    /**
     * Built once per fragment and reused by every rebind, so imageCapture.camera follows whichever
     * camera was bound last.
     */
    private val imageCapture = ImageCapture.Builder()
        .setTargetAspectRatio(AspectRatio.RATIO_4_3)
        .build()

    /**
     * True while a captured image is on display; starts false.
     */
    val captureResult = MutableLiveData(false)

    /**
     * Read by each bind; photo_switch flips it between the two default cameras.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().title = ""
        getBinding().setPage(this)
        val previewView = getBinding().previewView

        val cameraProviderFuture = ProcessCameraProvider.getInstance(AppHolder.get())
        // The listener runs on the main executor once the provider future completes. unbindAll
        // clears earlier use cases, so binding preview and capture again does not clash with a
        // previous bind.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(
                this, cameraSelector, imageCapture, preview
            )
        }, ContextCompat.getMainExecutor(AppHolder.get()))

        // Tied to the view lifecycle: each back press asks for the interstitial, then a shown
        // capture goes back to the preview, or the press goes on and leaves the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            AdHelper.showInterstitial(this@TakePhotoActivity, InterstitialMap.PAISHEZHONG)
            CompassCallback(3, this@TakePhotoActivity)(this)
        }

        // A location request is started up front only when fine location is already granted.
        if (XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION)) {
            com.bumptech.glide.SystemUtils.requestLocation(MutableLiveData<android.location.Location>())
        }
    }

    fun takePhoto(previewView: PreviewView) {
        // Hiding the preview for 20 ms gives a brief blink when the shutter is pressed.
        previewView.visibility = View.INVISIBLE
        previewView.postDelayed({ previewView.visibility = View.VISIBLE }, 20)
        lifecycleScope.launch {
            // Each call makes a new temp file, and the tag set on success points the save button
            // at it.
            val tempFile = File.createTempFile("tempcapture", ".tmp")
            val metadata = ImageCapture.Metadata()
            // Without fine location the metadata carries no location. With it, the last
            // passive-provider fix is used, which can be null when none is cached.
            if (!XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION)) {
                metadata.location = null
            } else {
                val locationManager = MediaTypeChecker.getLocationService()
                metadata.location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            }
            val output = ImageCapture.OutputFileOptions.Builder(tempFile)
                .setMetadata(metadata)
                .build()
            // Callbacks run on the main thread, so they can update views and set
            // captureResult.value directly.
            imageCapture.takePicture(
                output, CameraXExecutors.mainThreadExecutor(), object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        Glide.with(this@TakePhotoActivity).load(tempFile).into(getBinding().captureShow)
                        // Save reads this tag, and each successful capture replaces it.
                        getBinding().captureShow.setTag(tempFile)
                        captureResult.value = true
                    }

                    override fun onError(exception: ImageCaptureException) {
                        // On failure captureResult is left as it was and only a toast is shown.
                        exception.printStackTrace()
                        com.bumptech.glide.CommonUtils.showToast(this@TakePhotoActivity, "拍照失败，请稍后再试")
                    }
                }
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.photo_close -> {
                // Going through the dispatcher makes the close button take the same path as a back
                // press, interstitial included.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            R.id.take_photo -> {
                if (XXPermissions.isGranted(
                        requireContext(),
                        Permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    takePhoto(getBinding().previewView)
                } else {
                    // Example: with a stored time 10 minutes old, 10 < 15, so it captures without
                    // asking. With the default 0L the gap is far above 15 minutes, so the prompt
                    // appears.
                    if (System.currentTimeMillis() - DeviceHelper.sp(requireContext())
                            .getLong("take_photo_permission_time", 0L) < TimeUnit.MINUTES.toMillis(15)
                    ) {
                        // 防止短时间内多次弹出
                        takePhoto(getBinding().previewView)
                    } else {
                        // Both handlers end in takePhoto. The one built with mode 1 also stores
                        // the time that the 15-minute check above reads.
                        AppHelper.requestPermissions(
                            requireContext(),
                            "为了拍照时在照片上记录下当前位置，需要位置权限",
                            listOf(Permission.ACCESS_FINE_LOCATION),
                            PermissionGrantHandler(this, 0),
                            PermissionGrantHandler(this, 1)
                        )
                    }
                }
            }

            R.id.photo_switch -> {
                // The rebind below turns the torch off, so the flash box is cleared to match.
                getBinding().switchFlash.isChecked = false
                // Any selector other than the default back camera switches to back, so taps
                // alternate between the two defaults.
                cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                    CameraSelector.DEFAULT_FRONT_CAMERA
                } else {
                    CameraSelector.DEFAULT_BACK_CAMERA
                }
                val previewView = getBinding().previewView
                val cameraProviderFuture = ProcessCameraProvider.getInstance(AppHolder.get())
                cameraProviderFuture.addListener(
                    {
                        val cameraProvider = cameraProviderFuture.get()
                        val preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3)
                            .build()
                            .also { it.setSurfaceProvider(previewView.surfaceProvider) }
                        cameraProvider.unbindAll()
                        cameraProvider.bindToLifecycle(
                            this, cameraSelector, imageCapture, preview
                        )
                    }, ContextCompat.getMainExecutor(AppHolder.get())
                )
            }

            R.id.switch_flash -> {
                // The box is toggled in code, and its new state drives the torch. When no camera
                // is bound, the null checks skip enableTorch.
                getBinding().switchFlash.toggle()
                imageCapture.camera?.cameraControl?.enableTorch(getBinding().switchFlash.isChecked)
            }

            // Only resets the flag; the next capture replaces the tag.
            R.id.re_capture -> captureResult.value = false

            R.id.save -> {
                captureResult.value = false
                // The file is named by the current time in epoch milliseconds, under the photo
                // directory.
                val savedFile = File(
                    PhotoViewModel.photoDirectory,
                    "${System.currentTimeMillis()}.jpg"
                )
                (getBinding().captureShow.tag as? File)?.copyTo(savedFile)
                // Sets the result on the hosting activity, not on this fragment.
                requireActivity().setResult(Activity.RESULT_OK)
            }
        }
    }

}
