/*
 * Lists the files in the logger's directory and lets the user read, send or delete each one. The
 * adapter is built lazily on first use in onViewCreated, and taps on items are routed through
 * onClickItem. A single overlay layout shows both log text and error messages. A back press closes
 * that overlay before it leaves the screen.
 */
package com.synoza.ui.logs

import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import app.data2.FileLogger
import app.logs.LogAction
import app.logs.LogItem
import app.logs.LogsAdapter
import app.logs.readLogCoroutine
import app.logs.sendLogCoroutine
import app.ui.base.ApiRequestScope
import com.synoza.databinding.ScreenLogsBinding
import delegates.viewBinding
import app.ui.util.gone
import app.util.launchSafely
import com.studyless.R
import java.io.File

/**
 * Экран просмотра файлов логов.
 * Использует [RecyclerView] и [LogsAdapter].
 */
class LogsScreen : ApiRequestScope<Unit>(R.layout.screen_logs) {

    override val screenName = "LogsScreen"
    val binding by viewBinding(ScreenLogsBinding::bind)

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    fun deleteLog(item: LogItem) {
        try {
            // The file is deleted first, and then the adapter gets a copy of its items without
            // this one. The callback runs after that update, so the empty label appears once the
            // last log is gone.
            val dir = FileLogger.getLogDirectory()
            File(dir, item.filename).delete()
            logs.updateItemsDeprecated(logs.items.toMutableList().apply{remove(item)}, viewLifecycleOwner.lifecycleScope) {
                if ( logs.itemCount == 0 ) binding.textNoLogs.visibility = View.VISIBLE
            }
        } catch( e: Exception ) {
            // The overlay shows any failure here, and a null message becomes empty text.
            showLog(getString(R.string.common_error), e.message ?: "")
        }
    }

    /**
     * Адаптер для списка логов с обработчиком нажатий [onClickItem].
     *
     * Используем [lazy], чтобы создать адаптер (и загрузить список файлов)
     * **только при первом обращении** - в [onViewCreated].
     */
    private val logs by lazy {
        // The directory is scanned only here, so later changes reach the adapter only through
        // deleteLog.
        LogsAdapter(getLogList(FileLogger.getLogDirectory()), ::onClickItem)
    }

    private fun onClickItem(item: LogItem, action: LogAction) {
        when(action){
            // Reading and sending run as coroutines that are given this screen, while deleting
            // runs directly on the caller's thread.
            LogAction.Read -> launchSafely { readLogCoroutine(item, this@LogsScreen) }
            LogAction.Send -> launchSafely { sendLogCoroutine(item, this@LogsScreen) }
            LogAction.Delete -> deleteLog(item)
            else -> {}
        }
    }

    /**
     * Возвращает список [LogItem] из папки [dir].
     * При ошибке - пустой список.
     */
    private fun getLogList(dir: File) : List<LogItem>{
        return try {
            // File.list returns null when the path is not a readable directory, so the !! throws
            // and the catch returns an empty list. A 120-byte file "a.log" becomes
            // LogItem("a.log", 120).
            dir.list()!!.map{
                val file = File(dir, it)
                LogItem(it, file.length())
            }
        } catch (e:Exception){
            showLog(getString(R.string.common_error), e.message ?: "")
            listOf()
        }
    }

    /**
     * Показать всплывающее окно с заголовком [title] и содержимым лога [text].
     */
    fun showLog(title:String, text:String): ViewPropertyAnimator = with(binding) {
        textLogTitle.text = title
        textLog.text = text
        layoutLog.visibility = View.VISIBLE
        // The overlay starts transparent at half height and grows to full size over 300 ms. The
        // overshoot tension of 1.5 briefly stretches it past full height, and the animator is
        // returned so callers can chain on it.
        layoutLog.alpha = 0f
        layoutLog.scaleY = 0.5f
        layoutLog.animate().setDuration(300L).setInterpolator(OvershootInterpolator(1.5f))
            .alpha(1f).scaleY(1f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonBack.setOnClickListener { handleBack() }
        binding.buttonCloseLog.setOnClickListener { binding.layoutLog.gone { binding.textLog.text = "" } }
        binding.recyclerLogs.apply{
            adapter = logs
        }
        if (logs.itemCount == 0) binding.textNoLogs.visibility = View.VISIBLE
    }

    override fun handleBack(){
        // Any visibility other than GONE, including INVISIBLE, counts as open, so back closes the
        // overlay instead of leaving the screen.
        if(binding.layoutLog.visibility != View.GONE){
            binding.layoutLog.gone { binding.textLog.text = "" }
        } else
            super.handleBack()
    }
}
