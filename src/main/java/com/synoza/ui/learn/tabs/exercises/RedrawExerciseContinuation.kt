/*
 * Runs as a plain function once a redrawn exercise is shown, comparing the exam status before and
 * after the reload. A just-finished exam hides the exam bar and opens ExamResultPopup, whose close
 * passes the branch-reward flag to the view model. In every other case any rewards go straight to
 * ShowRewardsLambda.
 */
package com.synoza.ui.learn.tabs.exercises

import android.view.View
import app.ui.util.findHostFragment
import com.synoza.models.RewardType
import com.synoza.models.branchesTree.DeckExam
import popups.ExamResultPopup

/** After a redrawn exercise is revealed: the exam's result popup when the exam has just finished, else the rewards. */
internal class RedrawExerciseContinuation(
	private val fragment: TabExercisesFragment,
	private val oldData: TabExercisesViewModel.Data,
	private val newData: TabExercisesViewModel.Data,
) : () -> Unit {
	override fun invoke() {
		// oldData's status is needed because the new response alone can't tell an exam that has
		// just ended from one that was finished already.
		val oldStatus = oldData.response.deck.exam?.status
		val exam = newData.response.deck.exam
		val rewards = newData.response.rewards

		// Only a change from IN_PROGRESS to a finished status shows the result popup. In that
		// case rewards are reachable only through the popup, not shown directly.
		if (oldStatus == DeckExam.Status.IN_PROGRESS &&
			exam != null && exam.status.isFinished()
		) {
			fragment.binding.layoutExam.visibility = View.GONE

			// False when rewards, largeReward or items is null.
			val hasLearnBranchReward = rewards?.large?.items
				?.any { it.type == RewardType.LEARN_BRANCH } == true

			fragment.findHostFragment().showPopup(
				ExamResultPopup(
					exam = exam,
					onClose = { fragment.viewModel.onExamFinished(hasLearnBranchReward) },
					onShowRewards = rewards?.let { ShowRewardsLambda(it, fragment) }
				)
			)
		} else if (rewards != null) {
			ShowRewardsLambda(rewards, fragment)()
		}
	}
}
