package app

import com.cookie.base.base.BaseApp

/**
 * The application object, set by [BaseApp.onCreate].
 */
object AppHolder {
    lateinit var instance: BaseApp

    fun get(): BaseApp = instance

    fun getApp(): BaseApp = instance
}
