/*
 * Serves PhotoFragment in two roles. As a dialog action it deletes the fragment's selected file
 * and then closes the dialog. As an activity result callback it shows an interstitial only for
 * RESULT_OK.
 */
package com.gartatra.luopan.module.photo

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ads.AdHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class PhotoActionCallback(private val fragment: PhotoFragment): QMUIDialogAction.ActionListener, ActivityResultCallback<ActivityResult> {

    override fun onClick(dialog: QMUIDialog, index: Int) {
        fragment.selectedFile().delete()
        dialog.dismiss()
    }

    override fun onActivityResult(result: ActivityResult) {
        // Any other result code, such as a cancelled return, shows nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            AdHelper.showInterstitial(fragment, "paishewancheng_tab_inter")
        }
    }
}
