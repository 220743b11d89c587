/*
 * Shows the user's trainings by binding a view model. drawData seeds the adapter's paged data
 * source with the first page. The data source reports errors back to the screen only while a view
 * exists.
 */
package trainings.history

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.ui.base.ApiRequestScope
import com.studyless.R
import com.synoza.databinding.ScreenTrainingsHistoryBinding
import com.synoza.models.trainings.Training
import delegates.viewBinding

/** The user's past trainings, newest first, paged in from the backend. */
class TrainingsHistoryScreen : ApiRequestScope<List<Training>>(R.layout.screen_trainings_history) {

    override val screenName: String = "TrainingsHistoryScreen"

    private val viewModel: TrainingsHistoryScreenDataViewModel by viewModels()

    private val binding: ScreenTrainingsHistoryBinding by viewBinding(ScreenTrainingsHistoryBinding::bind)

    /**
     * The adapter is lazy so it is built from the view model's data source on first use, and it is
     * then reused when the view is recreated.
     */
    private val adapter by lazy { TrainingsHistoryAdapter(viewModel.dataSource) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonBack.setOnClickListener { navigateBack() }
        binding.recyclerTrainings.adapter = adapter
        viewModel.dataSource.pageSize = viewModel.pageSize
        // The error callback is set here and cleared in onDestroyView, so the data source never
        // calls into a screen that has no view.
        viewModel.dataSource.onError = { handleApiException(null, it) }
        bindViewModel(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dataSource.onError = null
    }

    override suspend fun drawData(oldData: List<Training>?, newData: List<Training>) {
        super.drawData(oldData, newData)
        // An empty first page shows the no-trainings text.
        binding.textNoTrainings.isVisible = newData.isEmpty()
        viewModel.dataSource.setFirstPage(newData)
    }
}
