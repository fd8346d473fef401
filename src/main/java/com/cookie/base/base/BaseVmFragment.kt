/*
 * Gives fragments a binding found by reflection: onCreateView finds B on the BaseVmFragment
 * supertype, calls B's static inflate, stores the result and returns its root through getRoot.
 * Every accessor reads that stored value and throws until onCreateView has run.
 */
package com.cookie.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.lang.reflect.ParameterizedType

/**
 * A fragment that inflates binding [B] through B's static `inflate(LayoutInflater, ViewGroup?)`.
 */
abstract class BaseVmFragment<B : Any> : Fragment() {
    private var bindingOrNull: B? = null

    val binding: B get() = bindingOrNull!!

    @JvmName("bindingOf")
    fun getBinding(): B = binding

    @Suppress("UNCHECKED_CAST")
    @JvmName("bindingAs")
    fun <T> getBinding(): T = binding as T

    fun requireBinding(): B = binding

    // A fresh clone has no factory set yet, so subclasses may still install their own Factory2.
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater =
        super.onGetLayoutInflater(savedInstanceState).let { it.cloneInContext(it.context) }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var type = javaClass.genericSuperclass
        while (!(type is ParameterizedType && type.rawType == BaseVmFragment::class.java)) {
            // Example: for Sub extending MyFragment extending BaseVmFragment<FooBinding>, the
            // first type is the plain class MyFragment, so the loop steps to its generic
            // superclass BaseVmFragment<FooBinding> and stops there.
            type = ((type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>).genericSuperclass
        }
        // Argument 0 must be a concrete class, and a type variable left open fails this cast.
        val bindingClass = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
        val created = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
            .invoke(null, inflater, container) as B
        bindingOrNull = created
        return bindingClass.getMethod("getRoot").invoke(created) as View
    }
}
