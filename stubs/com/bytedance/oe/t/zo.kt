// Stands in for the ByteDance crash SDK's crash type (com.bytedance.oe.t.zo); oe() is its name.
package com.bytedance.oe.t

enum class zo(private val typeName: String) {
    JAVA("java");

    fun oe() = typeName
}
