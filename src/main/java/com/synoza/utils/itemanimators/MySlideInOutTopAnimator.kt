package com.synoza.utils.itemanimators

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** The list's item animator: rows added slide in from above the list as they fade in. */
class MySlideInOutTopAnimator(private val recyclerView: RecyclerView) : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        holder.itemView.translationY = -recyclerView.height / 4f
        holder.itemView.animate().translationY(0f).setDuration(addDuration).start()
        return super.animateAdd(holder)
    }
}
