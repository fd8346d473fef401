/*
 * Lists saved photos from PhotoViewModel and lets the user take, preview or delete them. The list
 * is rebuilt from vm.photos on each change, and it is reloaded in onResume and when the delete
 * dialog closes. selected holds the file offered for deletion and is exposed through
 * selectedFile(). Reading it before any delete was offered throws
 * UninitializedPropertyAccessException.
 */
package com.gartatra.luopan.module.photo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.cookie.base.base.FragmentAttachActivity
import com.cookie.base.util.ContextUtils
import com.gartatra.luopan.R
import com.gartatra.luopan.module.compass.PermissionResultHandler
import com.hjq.permissions.Permission
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import util.AppHelper
import java.io.File

/** Tab 3: the photos taken so far, with taking, previewing and deleting. */
class PhotoFragment : Fragment() {
    private val vm by viewModels<PhotoViewModel>()
    private lateinit var selected: File

    fun selectedFile() = selected

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.take_photo).setOnClickListener {
            AppHelper.requestPermissions(
                requireContext(), "拍照需要相机权限", listOf(Permission.CAMERA),
                PermissionResultHandler(1, this), PermissionResultHandler(2, requireContext())
            )
        }
        val list = view.findViewById<LinearLayout>(R.id.photo_list)
        // Observing with viewLifecycleOwner stops a recreated view from adding a second observer
        // that writes into a detached list.
        vm.photos.observe(viewLifecycleOwner) { files ->
            list.removeAllViews()
            for (file in files) list.addView(layoutInflater.inflate(R.layout.item_photo, list, false).apply {
                // Glide is tied to the fragment, so its loads follow the fragment's lifecycle.
                Glide.with(this@PhotoFragment).load(file).into(findViewById<ImageView>(R.id.photo))
                findViewById<TextView>(R.id.name).text = file.name
                setOnClickListener { preview(file) }
                findViewById<View>(R.id.delete).setOnClickListener { confirmDelete(file) }
            })
        }
    }

    // Also runs on the way back from taking a photo, so a saved one shows up.
    override fun onResume() {
        super.onResume()
        vm.load()
    }

    /**
     * Going through ContextUtils lets the launch happen after the fragment has started.
     */
    private fun preview(file: File) = ContextUtils.startForResult(
        this, ActivityResultContracts.StartActivityForResult(),
        Intent(requireContext(), FragmentAttachActivity::class.java)
            .putExtra("fragmentClass", PhotoPreviewActivity::class.java.name).putExtra("path", file.path),
        PhotoActionCallback(this)
    )

    private fun confirmDelete(file: File) {
        // selected must be set before the dialog shows, because the delete action receives only
        // this fragment.
        selected = file
        // The list reloads on every dismissal, whether the user cancelled or deleted.
        QMUIDialog.MessageDialogBuilder(requireContext()).setMessage("确定删除这张照片吗？")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("删除", PhotoActionCallback(this))
            .create().apply { setOnDismissListener { vm.load() } }.show()
    }
}
