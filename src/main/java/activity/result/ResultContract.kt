package activity.result

import android.content.Intent
import androidx.activity.ComponentActivity
import java.io.Serializable

/**
 * A contract specifying that an activity can be called with an input of type [I]
 * and produce an output of type [O].
 */
public abstract class ResultContract<I, O> {

    /**
     * Returns a result that is available without launching anything, or null.
     */
    public open fun createSyncResult(context: ComponentActivity, input: I): SyncResult<O>? {
        // Null by default, so the intent is always launched unless a subclass can answer at once.
        return null
    }

    /**
     * Creates the intent to launch for [input].
     */
    public abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /**
     * Converts the returned intent and result code to the output.
     */
    public abstract fun parseResult(intent: Intent?, resultCode: Int): O?

    /**
     * A synchronous result holder
     * @property value result
     */
    public class SyncResult<T>(value: Serializable) {
        // T is erased, so this cast never fails here; a wrong type only fails where value is read.
        @Suppress("UNCHECKED_CAST")
        public val value: T = value as T
    }
}
