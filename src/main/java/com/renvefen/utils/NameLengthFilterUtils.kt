package com.renvefen.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入长度限制: keeps a field to at most max characters; an insertion that would pass the limit is
 * cut to what still fits.
 */
class NameLengthFilterUtils(private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val keep = max - (dest.length - (dend - dstart))
        return when {
            keep <= 0 -> ""
            keep >= end - start -> null
            else -> source.subSequence(start, start + keep)
        }
    }
}
