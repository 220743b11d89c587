/*
 * Runs one of many small deferred actions, each on a single target object. The constructor stores
 * a selector w and the target x, and run() switches on w, casts x to the type that case expects
 * and acts on it. As a Runnable it can be handed to anything that runs tasks later, so each action
 * runs on whatever thread runs it. Both fields are final, so an instance always performs the same
 * action on the same target every time it is run.
 */
package androidx.activity;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import androidx.appcompat.widget.x1_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.v0_2;

import app.progress.ProgressTreeAdapter;

import be.TimedController;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.ui.c_2;
import com.google.android.material.textfield.TextInputLayout;
import com.synoza.ui.company_custom_elements.CompanyFontTextView;
import com.synoza.ui.learn.tabs.exercises.ExerciseQuestionFragment;
import com.studyless.R;

import app.events.EventReviewScreen;

import app.learn.listeners.ShowMoreClickListener;

import app.ui.layouts.EventReviewBinding;
import app.ui.layouts.ProgressLeafItemBinding;

import oe.a_2;

import p5.j_2;

import pe.k_2;

import ui.animation.f_2;

import app.common.HtmlUtils;

import we.t_2;

import y4.n_2;

/**
 * The value of w picks the branch in run(); any value without its own case runs the default
 * branch, which casts x to a_2.
 */
public final class o_2 implements Runnable {
    /**
     * Selector for run(); it must agree with the runtime type of x, because each case casts x
     * directly and a mismatch fails with ClassCastException.
     */
    public final int w;
    public final Object x;

    public o_2(int i, Object obj) {
        this.w = i;
        this.x = obj;
    }

    @Override
    public final void run() {
        // The later assignments to i inside cases only reuse this local; the switch has already
        // used its value, so they do not change which branch runs.
        int i = this.w;
        Object obj2 = this.x;
        switch (i) {
            case 0:
                ComponentActivity componentActivity = (ComponentActivity) obj2;
                k_2.f(componentActivity, "this$0");
                // Calls the activity's static n helper. Exactly two failures are swallowed and end
                // the run quietly: an IllegalStateException saying the action came after
                // onSaveInstanceState, and the NullPointerException raised when the fragment host
                // has no handler. Any other exception is rethrown unchanged.
                try {
                    ComponentActivity.n(componentActivity);
                    return;
                } catch (IllegalStateException e) {
                    // Matching is by exact message text, so the same exception type with different
                    // wording still propagates.
                    if (k_2.a(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    if (k_2.a(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
            case 1:
                ((x1_2) obj2).c(false);
                return;
            case 2:
                Fragment fragment = (Fragment) obj2;
                v0_2 viewLifecycleOwner = fragment.l0_3;
                // The fragment's saved bundle z is handed to the view lifecycle owner's B, and z
                // is then set to null so a later run passes null instead of the same state.
                Bundle bundle = fragment.z;
                viewLifecycleOwner.B.b(bundle);
                fragment.z = null;
                return;
            case 3:
                androidx.lifecycle.h0_2 owner = (androidx.lifecycle.h0_2) obj2;
                androidx.lifecycle.h0_2 instance = androidx.lifecycle.h0_2.E;
                k_2.f(owner, "this$0");
                // Settles in two stages. When counter x is zero, y is set and ON_PAUSE is
                // dispatched. Then, if counter w is also zero and y is set, whether now or on an
                // earlier run, ON_STOP is dispatched and z is set. For example, x=0 and w=0 give
                // ON_PAUSE then ON_STOP in one run, while x=0 and w=1 give only ON_PAUSE.
                if (owner.x == 0) {
                    owner.y = true;
                    owner.B.f(androidx.lifecycle.n_2.a_2.ON_PAUSE);
                }
                if (owner.w == 0 && owner.y) {
                    owner.B.f(androidx.lifecycle.n_2.a_2.ON_STOP);
                    owner.z = true;
                    return;
                }
                return;
            case 4:
                DefaultDrmSessionManager.c_2 reference = (DefaultDrmSessionManager.c_2) obj2;
                // The y flag makes this a one-shot step. The first run calls c(w) on the held
                // session if one exists, removes this reference from the manager's n collection
                // and sets y. Later runs do nothing. The matching acquire step in p_2 also skips
                // references whose y is set.
                if (!reference.y) {
                    DrmSession drmSession = reference.x;
                    if (drmSession != null) {
                        drmSession.c(reference.w);
                    }
                    reference.this$0.n.remove(reference);
                    reference.y = true;
                    return;
                }
                return;
            case 5:
                ((MediaCodec) obj2).start();
                return;
            case 6:
                ((n_2) obj2).X = true;
                ((n_2) obj2).D();
                return;
            case 7:
                ((c_2) obj2).c();
                return;
            case 8:
                j_2 sphericalView = (j_2) obj2;
                // The surface is read into a local before teardown. Listeners get E() only when a
                // surface existed. The texture and surface are then released and both fields are
                // nulled, so a repeat run finds nulls and does nothing.
                Surface surface = sphericalView.D;
                if (surface != null) {
                    for (j_2.b_2 listener : sphericalView.w) {
                        listener.E();
                    }
                }
                SurfaceTexture surfaceTexture = sphericalView.C;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                sphericalView.C = null;
                sphericalView.D = null;
                return;
            case 10:
                ((f_2) obj2).t(true);
                return;
            case 11:
                ((TextInputLayout) obj2).z.requestLayout();
                return;
            case 12:
                ((com.google.android.material.timepicker.c_2) obj2).r();
                return;
            case 13:
                i = com.journeyapps.barcodescanner.b_2.n;
                com.journeyapps.barcodescanner.b_2 captureManager = (com.journeyapps.barcodescanner.b_2) obj2;
                captureManager.getClass();
                // Logs under tag "b" and then finishes the capture manager's activity a.
                Log.d("b", "Finishing due to inactivity");
                captureManager.a.finish();
                return;
            case 14:
                EventReviewBinding eventReviewBinding = (EventReviewBinding) obj2;
                i = EventReviewScreen.defaultFlags;
                k_2.f(eventReviewBinding, "$this_with");
                // Puts the review slider back to 1.0.
                eventReviewBinding.slider.setValue(1.0f);
                return;
            case 15:
                ExerciseQuestionFragment exerciseQuestionFragment = (ExerciseQuestionFragment) obj2;
                i = ExerciseQuestionFragment.defaultFlags;
                k_2.f(exerciseQuestionFragment, "this$0");
                // Shows the question text in the web view. When the text carries the "///" marker,
                // only the part before it is shown and the show-more button is made visible,
                // labelled and wired to a ShowMoreClickListener. Otherwise the whole text is
                // shown. A null text at any of the checks ends the run with a throw.
                String str = exerciseQuestionFragment.questionTextShown;
                if (str == null) {
                    k_2.m("questionTextShown");
                    throw null;
                }
                String str2;
                if (t_2.X(str, "///", false)) {
                    str = exerciseQuestionFragment.questionTextShown;
                    if (str == null) {
                        k_2.m("questionTextShown");
                        throw null;
                    }
                    // The +2 here and the -2 in substring cancel, so the cut ends exactly at the
                    // position the lookup returns for the marker. For example, a result of 5 gives
                    // i = 7 and then substring(0, 5).
                    i = t_2.c0(str, "///", 0, false, 6) + 2;
                    str2 = exerciseQuestionFragment.questionTextShown;
                    if (str2 != null) {
                        str2 = str2.substring(0, i - 2);
                        k_2.e(str2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                        str = exerciseQuestionFragment.W().getString(R.string.common_show_more);
                        k_2.e(str, "getString(...)");
                        CompanyFontTextView companyFontTextView = exerciseQuestionFragment.getBinding().showMoreButton;
                        // 0 is View.VISIBLE.
                        companyFontTextView.setVisibility(0);
                        companyFontTextView.setText(str);
                        companyFontTextView.setOnClickListener(new ShowMoreClickListener(exerciseQuestionFragment));
                    } else {
                        k_2.m("questionTextShown");
                        throw null;
                    }
                } else {
                    str2 = exerciseQuestionFragment.questionTextShown;
                    if (str2 == null) {
                        k_2.m("questionTextShown");
                        throw null;
                    }
                }
                // Both branches arrive here with str2 holding the text to show. It is formatted,
                // wrapped as HTML and loaded as UTF-8 with no base or history URL.
                str2 = HtmlUtils.wrapHtml(HtmlUtils.formatText(str2));
                exerciseQuestionFragment.getBinding().questionWebView.loadDataWithBaseURL(null, str2, "text/html", "UTF-8", null);
                // If the view measured under 300 pixels tall, it is laid out again with the same
                // left, top and right and a bottom of top + 300. This gives a 300-pixel minimum
                // for this layout pass only, and any later layout may change it.
                if (exerciseQuestionFragment.getBinding().questionWebView.getMeasuredHeight() < 300) {
                    exerciseQuestionFragment.getBinding().questionWebView.layout(exerciseQuestionFragment.getBinding().questionWebView.getLeft(), exerciseQuestionFragment.getBinding().questionWebView.getTop(), exerciseQuestionFragment.getBinding().questionWebView.getRight(), exerciseQuestionFragment.getBinding().questionWebView.getTop() + 300);
                    return;
                }
                return;
            case 16:
                ProgressLeafItemBinding leafBinding = (ProgressLeafItemBinding) obj2;
                i = ProgressTreeAdapter.LeafViewHolder.defaultFlags;
                k_2.f(leafBinding, "$this_with");
                // 8 is View.GONE, which hides the leaf's overlay and removes it from layout.
                leafBinding.overlayView.setVisibility(8);
                return;
            default:
                a_2 function0 = (a_2) obj2;
                i = TimedController.defaultFlags;
                k_2.f(function0, "$tmp0");
                // Invokes e() on the a_2 target; this also runs for any w without its own case.
                function0.e();
                return;
        }
    }
}
