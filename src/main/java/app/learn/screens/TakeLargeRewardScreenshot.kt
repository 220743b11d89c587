package app.learn.screens

import android.app.Dialog
import app.data2.ShareHelper
import com.synoza.ui.learn.LearnScreen
import kotlinx.coroutines.delay

suspend fun LearnScreen.takeLargeRewardScreenshot(dialog: Dialog) {
  delay(200)
  // Waits 200 ms, then passes the dialog and this screen's activity to
  // ShareHelper.shareLargeReward.
  ShareHelper.shareLargeReward(dialog, requireActivity())
}
