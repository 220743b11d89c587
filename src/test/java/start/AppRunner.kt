/*
 * Harness that starts the app under Robolectric against a local Backend and drives it. backend
 * starts one Backend per Application and publishes its URL in the backend.url system property.
 * launch reads backend first, then runs startProcess, then builds and sets up MainActivity and
 * records its controller. settle pumps the main looper while real time passes, so network answers
 * arrive. end, run when the test ends, closes the recorded activities and stops the backend. The
 * other helpers sign user 2 in and tap through the home tab, send a learned word to the backend,
 * answer a confirm dialog, and print or screenshot the views.
 */
package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import backend.Backend
import com.google.firebase.provider.FirebaseInitProvider
import com.synoza.App
import com.synoza.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Starts the app as the README's start command does: the backend stand-in, then MainActivity through App. */
object AppRunner {
    /**
     * The Application that current belongs to. It is compared by identity, since each test gets a
     * new Application.
     */
    private var backendApp: Any? = null
    private var current: Backend? = null

    /**
     * The backend stand-in of the running test: each test (a new App) gets a fresh one, and the
     * app's base URL setting points at it. A test that calls the backend before launch() asks for
     * it first.
     */
    val backend: Backend
        get() {
            val app = RuntimeEnvironment.getApplication()
            // A new App means a new test, so a new Backend starts; a second read within the same
            // test returns the same one.
            if (backendApp !== app) {
                current = Backend().start()
                backendApp = app
                System.setProperty("backend.url", current!!.baseUrl)
            }
            return current!!
        }

    /** intent: what the app is opened with, a link for one; the launcher's intent by default. */
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        // Read only for its side effect: it starts the Backend and sets backend.url before
        // startProcess runs App.onCreate.
        backend
        startProcess()
        // The controller is added to launched before setup() takes the activity through create,
        // start and resume, so end() closes it even when setup throws.
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { launched += it }.setup()
    }

    /**
     * Every controller launched since the last end; a test that launches twice leaves two here,
     * and end closes both.
     */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /**
     * The test's end (ShadowApplicationEnd): its activities close, as when a user leaves the app, and what
     * that posts runs; then its backend stops. So no answer that comes later is drawn in the next test.
     */
    fun end() {
        launched.forEach { it.close() }
        launched.clear()
        // idle runs the tasks that the closing posted while the Backend is still up.
        shadowOf(Looper.getMainLooper()).idle()
        current?.stop()
        current = null
    }

    /**
     * What a phone does before the first activity, with the prefs as they are stored: the
     * manifest's providers start (Robolectric starts none), then App.onCreate runs again.
     */
    private fun startProcess() {
        // Crashlytics hands an uncaught exception on to the handler that was there before it, and
        // with none it ends the JVM: a background thread's failure is printed instead.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: ${e.stackTraceToString()}") }
        }
        // Each call creates the provider and attaches it under the given authority, which runs its
        // onCreate, before App.onCreate runs again below.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.studyless.firebaseinitprovider")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.studyless.androidx-startup")
        (RuntimeEnvironment.getApplication() as App).onCreate()
    }

    /**
     * Runs the main looper while the backend's answers come in; the app's clock moves stepMillis
     * each 20 ms, in step with real time by default.
     */
    fun settle(realMillis: Long = 1500, stepMillis: Long = 20, until: () -> Boolean = { false }) {
        // The deadline is in wall-clock time, so a wait has a fixed limit however far the app
        // clock moves.
        val end = System.currentTimeMillis() + realMillis
        while (System.currentTimeMillis() < end && !until()) {
            // idleFor moves the paused looper's clock by stepMillis and runs whatever falls due.
            // With stepMillis 100 and a 20 ms sleep, the app clock runs five times faster than
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            // The sleep gives the Backend and the network threads real time to answer.
            Thread.sleep(20)
        }
        // A last idle runs what is due even when until() was already true, or when the loop never
        // ran because realMillis was 0.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Signs Olena (subject 11) in, starts the app and taps branch [branch] on the home tab once the list shows (the
     * main screen shows once it has stored her info: a deck opens for an active user only; the stored info an earlier
     * test left in memory tells nothing) and is at rest (no update waiting or animating), so that its rows are the
     * rows a finger sees.
     */
    fun openOlenasBranch(branch: Int): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", android.content.Context.MODE_PRIVATE).edit()
            .putString("auth_token", "token-olena").putInt("user_id", 2).putBoolean("news_displayed", true)
            .putInt("company_id", 1772).putInt("subject_id", 11).commit()
        val activity = launch().get()
        val branches = { homeTab(activity)?.childFragmentManager?.findFragmentByTag("HOME")?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(com.studyless.R.id.recyclerBranches) }
        settle(realMillis = 10000, stepMillis = 100) {
            // childCount > branch needs branch + 1 rows laid out, e.g. 3 rows for branch 2, and a
            // list at rest, so the tap below lands on a row that has settled.
            branches()?.let { it.isShown && !it.isAnimating && !it.hasPendingAdapterUpdates() && it.childCount > branch } == true
        }
        // getChildAt counts laid-out rows, so branch is a position among the rows on screen, not
        // an adapter position.
        branches()!!.getChildAt(branch).performClick()
        return activity
    }

    /** Opens Olena's branch [branch] (openOlenasBranch), then its deck [deck], answering yes where a learned deck asks. */
    fun openOlenasDeck(branch: Int, deck: Int): MainActivity {
        val activity = openOlenasBranch(branch)
        // Looked up under the tag BRANCHES_TREE among the home tab's child fragments, after the
        // branch tap.
        val decks = { homeTab(activity)?.childFragmentManager?.findFragmentByTag("BRANCHES_TREE")?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(com.studyless.R.id.recyclerDecks) }
        settle(realMillis = 5000, stepMillis = 100) { (decks()?.childCount ?: 0) > deck }
        decks()!!.getChildAt(deck).performClick()
        // Called every time; answerYes does nothing when no question shows.
        answerYes()
        return activity
    }

    /**
     * The HOME fragment inside MainScreen; null while the nav host's primary fragment is not a
     * MainScreen.
     */
    private fun homeTab(activity: MainActivity) =
        (activity.navHostFragment.childFragmentManager.primaryNavigationFragment as? com.synoza.ui.main.MainScreen)?.childFragmentManager?.findFragmentByTag("HOME")

    /** The user of [token] learns word [wordId] of deck [deckId] at the backend, as the words tab sends it. */
    fun learnWord(token: String, wordId: Int, deckId: Int) =
        (java.net.URL(backend.baseUrl + "words/$wordId/$deckId").openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true
            setRequestProperty("authorization", token); setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"learned":true}""".toByteArray()) }
            // Reading responseCode sends the request, and asserting 200 makes any other answer
            // fail the test here.
            org.junit.Assert.assertEquals(200, responseCode)
        }

    /** Presses yes on the question showing, if one shows (a learned deck asks before it opens again). */
    fun answerYes() {
        // Gives a question 300 ms to show before the latest dialog is checked.
        settle(realMillis = 300)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }
            ?.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.performClick()
    }

    /** The views that are shown, one a line, with their ids and texts. */
    fun describe(view: View, depth: Int = 0): String {
        // A hidden view drops out together with all its children, since isShown is false for them
        // too.
        if (!view.isShown) return ""
        // runCatching covers ids that name no resource entry, which throw; such views print
        // without their #id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text + "\n"
        // Each level adds two spaces of indent: a child of the root starts with two spaces, its
        // own child with four.
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { describe(g.getChildAt(it), depth + 1) } } ?: ""
        return line + children
    }

    fun screenshot(activity: MainActivity, file: File) {
        val root = activity.window.decorView
        // Sized to the decor view as laid out, so the activity must have been measured; a width or
        // height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so Android ignores the quality of 100.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
