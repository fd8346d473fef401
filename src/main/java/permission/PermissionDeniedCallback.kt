package permission

import android.content.Context
import com.bumptech.glide.CommonUtils

/** Denied handler of a permission request: tells the user the permission was refused. */
class PermissionDeniedCallback(private val context: Context, permissions: List<String>) : (List<String>, Boolean) -> Unit {
    override fun invoke(denied: List<String>, never: Boolean) = CommonUtils.showToast(context, "您拒绝了授予权限，相关功能不可用")
}
