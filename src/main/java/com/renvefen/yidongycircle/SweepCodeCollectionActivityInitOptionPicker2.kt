package com.renvefen.yidongycircle

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener

object SweepCodeCollectionActivityInitOptionPicker2 : OnOptionsSelectChangeListener {
    /**
     * Every scroll change is ignored; no state changes while the options move.
     */
    override fun onOptionsSelectChanged(options1: Int, option2: Int, options3: Int) {

    }
}
