package com.galvotia.appgen3android.callbacks

//Listener para cuando se interactua con un item
interface OnClickItemListener {
    /**
     * position is the index of the item that was interacted with.
     */
    fun clickItem(position:Int )
}
