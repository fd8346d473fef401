package com.gartatra.luopan.module.compass

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.cookie.base.base.FragmentAttachActivity
import com.cookie.base.util.ContextUtils

object SkinSelector {
    /** Opens the skin list of [type] (1 compass, 2 luopan); [callback] runs when a skin was used there. */
    fun show(fragment: Fragment, type: Int, callback: () -> Any?) = ContextUtils.startForResult(
        fragment, ActivityResultContracts.StartActivityForResult(),
        Intent(ContextUtils.contextOf(fragment), FragmentAttachActivity::class.java)
            .putExtra("fragmentClass", SelectSkinActivity::class.java.name).putExtra("type", type)
    ) { if (it.resultCode == Activity.RESULT_OK) callback() }
}
