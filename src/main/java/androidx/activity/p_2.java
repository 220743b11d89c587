/*
 * Runs one of many deferred actions that each need two objects. The constructor takes the first
 * object, a selector and a second object, and run() switches on w and casts x and y to the pair
 * that case expects. The cases register a back-press callback, rethrow a fragment strict-mode
 * violation, finish a scheduled job, and forward counters to audio or video listeners. Others
 * attach a DRM session, pass an observer's int to a listener, add a provider to a lazily built
 * set, commit a fragment transaction and scroll a mission list.
 */
package androidx.activity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n0_2;
import androidx.fragment.app.strictmode.Violation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.synoza.models.missionsTree.Mission;
import com.synoza.ui.MainActivity;

import ui.missions.tree.MissionTreeAdapter;

import fe.n_2;

import pe.k_2;

public final class p_2 implements Runnable {
    public final int w;
    public final Object x;
    public final Object y;

    /**
     * The argument order differs from the field order: the middle int becomes w, the first object
     * becomes x and the last becomes y.
     */
    public p_2(Object obj, int i, Object obj2) {
        this.w = i;
        this.x = obj;
        this.y = obj2;
    }

    @Override
    public final void run() {
        int i;
        switch (this.w) {
            case 0:
                f0.i_2 componentActivity = (ComponentActivity) this.x;
                OnBackPressedDispatcher onBackPressedDispatcher = (OnBackPressedDispatcher) this.y;
                k_2.f(componentActivity, "this$0");
                k_2.f(onBackPressedDispatcher, "$dispatcher");
                i = ComponentActivity.O;
                // Builds an i_2 callback from the dispatcher and the activity, then registers it
                // through the activity's w.
                i_2 callback = new i_2(onBackPressedDispatcher, 0, componentActivity);
                componentActivity.w.a(callback);
                return;
            case 1:
                String str = (String) this.x;
                Violation violation = (Violation) this.y;
                h1.a_2.b_2 policy = h1.a_2.a;
                k_2.f(violation, "$violation");
                // Logs with the name str and then rethrows the violation from run(), so whatever
                // executes this task receives it as an unchecked exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str, violation);
                throw violation;
            case 2:
                JobService jobService = (JobInfoSchedulerService) this.x;
                JobParameters jobParameters = (JobParameters) this.y;
                i = JobInfoSchedulerService.w;
                // Passing false to jobFinished tells the system the job does not need to be
                // rescheduled.
                jobService.jobFinished(jobParameters, false);
                return;
            case 3:
                com.google.android.exoplayer2.audio.a_2.a_3 eventDispatcher = (com.google.android.exoplayer2.audio.a_2.a_3) this.x;
                x3.d_2 counters = (x3.d_2) this.y;
                eventDispatcher.getClass();
                // Entering and leaving the counters' monitor before the call makes writes done
                // under that lock visible to this thread before the listener reads them.
                synchronized (counters) {
                }
                com.google.android.exoplayer2.audio.a_2 listener = eventDispatcher.b;
                i = n5.b0_2.a;
                listener.F(counters);
                return;
            case 4:
                DefaultDrmSessionManager.c_2 reference = (DefaultDrmSessionManager.c_2) this.x;
                u3.g0_2 format = (u3.g0_2) this.y;
                DefaultDrmSessionManager defaultDrmSessionManager = reference.this$0;
                // Acquires a session only while the manager's p is nonzero and the reference has
                // not been marked y by the release step in o_2. In that case it gets a session
                // from f on looper t and joins the n collection. Otherwise the run does nothing.
                if (defaultDrmSessionManager.p != 0 && !reference.y) {
                    Looper looper = defaultDrmSessionManager.t;
                    // getClass() on a null looper throws NullPointerException, so a missing t
                    // fails here, before f is called.
                    looper.getClass();
                    reference.x = defaultDrmSessionManager.f(looper, reference.w, format, false);
                    defaultDrmSessionManager.n.add(reference);
                    return;
                }
                return;
            case 5:
                n5.q_2 observer = (n5.q_2) this.x;
                n5.q_2.a_2 networkListener = (n5.q_2.a_2) this.y;
                // The int is read under the observer's c lock, but the listener is called after
                // the lock is released, so the callback never runs while holding c.
                synchronized (observer.c) {
                    i = observer.d;
                }
                networkListener.a(i);
                return;
            case 6:
                o5.o_2.a_2 videoDispatcher = (o5.o_2.a_2) this.x;
                x3.d_2 videoCounters = (x3.d_2) this.y;
                videoDispatcher.getClass();
                synchronized (videoCounters) {
                }
                o5.o_2 videoListener = videoDispatcher.b;
                i = n5.b0_2.a;
                videoListener.A(videoCounters);
                return;
            case 7:
                h8.o_2 lazySet = (h8.o_2) this.x;
                g9.b_2 provider = (g9.b_2) this.y;
                // Works under the set's own lock. While b is null, providers are queued in a. Once
                // b exists, the provider's get() is called inside the lock and its value is added
                // directly.
                synchronized (lazySet) {
                    if (lazySet.b == null) {
                        lazySet.a.add(provider);
                    } else {
                        lazySet.b.add(provider.get());
                    }
                }
                return;
            case 8:
                MainActivity mainActivity = (MainActivity) this.x;
                Fragment fragment = (Fragment) this.y;
                i = MainActivity.defaultFlags;
                k_2.f(mainActivity, "this$0");
                // navHostFragment must already be set, and if it is null the case ends with a
                // throw. Otherwise a transaction on the host's child fragment manager gets one op
                // of kind 7 for the fragment and is committed through g().
                Fragment fragment2 = mainActivity.navHostFragment;
                if (fragment2 != null) {
                    androidx.fragment.app.f0_2 fragmentManager = fragment2.n();
                    k_2.e(fragmentManager, "getChildFragmentManager(...)");
                    androidx.fragment.app.b_2 transaction = new androidx.fragment.app.b_2(fragmentManager);
                    transaction.b(new n0_2.a_2(7, fragment));
                    transaction.g();
                    return;
                }
                k_2.m("navHostFragment");
                throw null;
            default:
                MissionTreeAdapter missionTreeAdapter = (MissionTreeAdapter) this.x;
                Mission mission = (Mission) this.y;
                k_2.f(missionTreeAdapter, "this$0");
                k_2.f(mission, "$mission");
                // Scrolls only when the value built from mission.path is found in items2 (indexOf
                // gives -1 otherwise) and recyclerView is non-null. Either miss makes the run a
                // no-op.
                i = missionTreeAdapter.items2.indexOf(n_2.h0(mission.path));
                if (i != -1) {
                    RecyclerView recyclerView = missionTreeAdapter.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.j0(i);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
