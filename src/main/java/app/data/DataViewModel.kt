/*
 * Provides the base of screens that show one loaded value. load launches a coroutine that runs
 * LoadDataCoroutine. Results come back through applyResult, then onDataLoaded, then
 * emitDataWithTime, which sets the state flow that observers read. Each new load cancels the
 * previous job held in loadJob. prepareLoad opens the loading state of that path under
 * Key.LOAD_DATA.
 */
package app.data

import androidx.lifecycle.viewModelScope
import app.data2.DataCache
import com.synoza.api.callApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * An ActionViewModel that loads one value of data (loadData) through LoadDataCoroutine, from
 * its cache when it has one, and publishes it on dataFlow. Load errors and loading states go
 * under Key.LOAD_DATA.
 */
abstract class DataViewModel<T>(val dataSerializer: KSerializer<T>? = null) : ActionViewModel() {
    enum class Key { LOAD_DATA }

    /**
     * Tells a first load from a reload; startLoad takes it but clears the same error for both.
     */
    enum class LoadType { LOAD_DATA, RELOAD_DATA }

    /**
     * Null until the first result is applied, so dataFlow collectors see null before any data.
     */
    private val mutableData = MutableStateFlow<T?>(null)
    val dataFlow: StateFlow<T?> = mutableData.asStateFlow()

    /**
     * Null by default, meaning this model has no cache; a subclass overrides it to supply one.
     */
    open val cache: DataCache<T>? = null

    /**
     * Public and mutable; each call to load replaces it after cancelling the job it held.
     */
    var loadJob: Job? = null

    abstract suspend fun loadData(): T

    /**
     * The old job is cancelled before the new one is launched, so loadJob always refers to the
     * latest load. coroutineContext is the new job's own context, which lets LoadDataCoroutine see
     * its cancellation.
     */
    fun load(reload: Boolean = false, timeoutMillis: Long = 0, dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch(dispatcher) {
            LoadDataCoroutine(reload, this@DataViewModel, timeoutMillis, coroutineContext).invoke()
        }
    }

    /**
     * A first load with reload false and no timeout; the caller picks only the dispatcher.
     */
    fun start(dispatcher: CoroutineDispatcher = Dispatchers.Main) = load(dispatcher = dispatcher)

    /**
     * A reload on Dispatchers.Main with timeoutMillis 0, so prepareLoad passes 500 as
     * userCancelDelayMillis.
     */
    fun refresh() = load(reload = true)

    /**
     * Clears the last load error for either load type; loadType itself is never read.
     */
    fun startLoad(loadType: LoadType) = clearError(Key.LOAD_DATA)

    /**
     * The entry point ApplyResultCoroutine calls; it passes the result on to the overridable
     * onDataLoaded.
     */
    suspend fun applyResult(result: T) = onDataLoaded(result)

    /**
     * An override that doesn't call super or emitDataWithTime leaves dataFlow unchanged.
     */
    open suspend fun onDataLoaded(value: T) = emitDataWithTime(value)

    /**
     * A value equal to the current one causes no new emission, since StateFlow drops equal values.
     */
    open suspend fun emitDataWithTime(value: T) {
        mutableData.value = value
    }

    /** Uploads file to the backend's upload/[resource]; the answer names the stored file. */
    suspend fun uploadFile(file: File, resource: String) = callApi {
        // The multipart part is named "file" and carries the file's own name; the body is read
        // from the file when the request is written.
        UploadFileCoroutine(this, resource, MultipartBody.Part.createFormData("file", file.name, file.asRequestBody()))()
    }
}

/**
 * Starts the loading state of a load and returns the function that ends it. A reload after
 * cached data waits timeoutMillis before it shows its loading.
 */
internal suspend fun prepareLoad(viewModel: DataViewModel<*>, loadType: DataViewModel.LoadType, timeoutMillis: Long) =
    viewModel.loadingStart(DataViewModel.Key.LOAD_DATA, userCancelDelayMillis = if (timeoutMillis > 0) timeoutMillis else 500)
