/*
 * Supplies NewsPopupFragment with news: init calls start at creation, and loadData fetches the
 * list through callApi.
 */
package app.ui.news

import app.data.ActionViewModel
import app.data.DataViewModel
import com.synoza.api.callApi
import com.synoza.models.News

class NewsPopupViewModel : DataViewModel<List<News>>() {

    init {
        start()
    }

    override suspend fun loadData(): List<News> {
        return callApi {
            ActionViewModel.component.getNews()
        }
    }
}
