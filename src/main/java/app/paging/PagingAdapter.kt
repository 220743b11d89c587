package app.paging

import app.common.DiffRecyclerAdapter

/** Shows a PagingDataSource's items; showing the last one loads the next page. */
abstract class PagingAdapter(private val dataSource: PagingDataSource) : DiffRecyclerAdapter<Any>(emptyList()) {

    init {
        dataSource.onItemsChanged = { updateItems(it) }
    }

    override fun getItem(position: Int): Any {
        if (position == itemCount - 1) dataSource.loadNext()
        return super.getItem(position)
    }
}
