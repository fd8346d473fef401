package com.qmuiteam.qmui.widget.dialog

/** A dialog button action that needs only the dialog. */
interface m_2 : QMUIDialogAction.ActionListener {
    fun a(dialog: QMUIDialog)
    override fun onClick(dialog: QMUIDialog, index: Int) = a(dialog)
}
