/*
 * Builds the My Space screen's state by running four independent requests at once (training
 * counts, trainings, branches tree and general counts) and packing the results into one
 * serializable Data snapshot; refresh is called as soon as the view model is constructed.
 */
package com.synoza.ui.my_space

import app.data.ActionViewModel
import app.data.DataViewModel
import com.synoza.api.callApi
import com.synoza.models.Counts
import com.synoza.models.branchesTree.Branch
import com.synoza.models.trainings.Training
import com.synoza.models.trainings.TrainingsCounts
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable

class MySpaceScreenViewModel : DataViewModel<MySpaceScreenViewModel.Data>(Data.serializer()) {


    /**
     * Must stay serializable, because Data.serializer() is handed to the DataViewModel base
     * constructor.
     */
    @Serializable
    data class Data(
        val trainingsCounts: TrainingsCounts,
        val trainings: List<Training>,
        val branches: List<Branch>,
        val counts: Counts
    )

    // Loads all sections in parallel and awaits them in declaration order
    override suspend fun loadData(): Data = coroutineScope {

        /**
         * Children of coroutineScope: if any request throws, the remaining ones are cancelled and
         * loadData rethrows.
         */
        val trainingsCounts = async {
           callApi {  ActionViewModel.component.getTrainingsCounts() }
        }


        val trainings = async {
            callApi {
                ActionViewModel.component.getTrainingWords(0, 1)
            }
        }

        val branches = async {
            callApi {
                ActionViewModel.component.getBranchesTree()
            }
        }

        val counts = async {
            callApi {
                ActionViewModel.component.getCounts()
            }
        }

        /**
         * The awaits run in order, but the requests already run concurrently, so the total wait is
         * roughly the slowest request, not the sum.
         */
        Data(
            trainingsCounts = trainingsCounts.await(),
            trainings = trainings.await(),
            branches =  branches.await(),
            counts = counts.await()
        )


    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        refresh()
    }

}
