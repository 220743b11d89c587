/*
 * Runs one of many deferred actions on a single target, picked by w and applied to x. It has the
 * same shape as o_2 but a different table of cases. The cases include showing the soft keyboard,
 * one settle step of a side sheet, cancelling a barcode capture on timeout and firing a
 * controller's timer.
 */
package androidx.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.o0_2;

import be.TimedController;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.ArrayList;
import java.util.Set;

import pe.k_2;

import u3.c1_2;

import y4.n_2;

/**
 * No case is numbered 0, so w = 0, like any unlisted value, runs the default branch and needs x to
 * be a TimedController.
 */
public final class r_2 implements Runnable {
    public final int w;
    public final Object x;

    public r_2(int i, Object obj) {
        this.w = i;
        this.x = obj;
    }

    @Override
    public final void run() {
        int i = this.w;
        Object obj2 = this.x;
        switch (i) {
            case 1:
                View view = (View) obj2;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 2:
                ((androidx.emoji2.text.l_2.b_2) obj2).c();
                return;
            case 3:
                ArrayList arrayList = (ArrayList) obj2;
                k_2.f(arrayList, "$transitioningViews");
                o0_2.b(4, arrayList);
                return;
            case 4:
                c1_2 task = (c1_2) obj2;
                i = c1_2.b_2.b;
                task.c();
                return;
            case 5:
                n_2 trackSelector = (n_2) obj2;
                Set<Integer> set = n_2.t0;
                trackSelector.D();
                return;
            case 6:
                com.google.android.exoplayer2.ui.b_2 controlView = (com.google.android.exoplayer2.ui.b_2) obj2;
                i = com.google.android.exoplayer2.ui.b_2.m0;
                controlView.f(false);
                return;
            case 7:
                com.google.android.exoplayer2.ui.c_2 playerView = (com.google.android.exoplayer2.ui.c_2) obj2;
                i = com.google.android.exoplayer2.ui.c_2.z0;
                playerView.j();
                return;
            case 8:
                SideSheetBehavior.d_2 settleRunnable = (SideSheetBehavior.d_2) obj2;
                // b is cleared first so this settle runnable no longer counts as pending. If a
                // drag helper exists and g() returns true, the same target a is scheduled again
                // through a(). Otherwise, if the sheet's state D is 2, the sheet is moved to a
                // through y(). In any other state nothing happens.
                settleRunnable.b = false;
                SideSheetBehavior sideSheetBehavior = settleRunnable.this$0;
                z0.c_2 dragHelper = sideSheetBehavior.E;
                if (dragHelper != null && dragHelper.g()) {
                    settleRunnable.a(settleRunnable.a);
                    return;
                } else if (sideSheetBehavior.D == 2) {
                    sideSheetBehavior.y(settleRunnable.a);
                    return;
                } else {
                    return;
                }
            case 9:
                h9.c_2 taskQueue = (h9.c_2) obj2;
                Object lock = h9.c_2.m;
                taskQueue.c(false);
                return;
            case 10:
                com.journeyapps.barcodescanner.a_2.a(((com.journeyapps.barcodescanner.a_2.c) obj2).this$0);
                return;
            case 11:
                com.journeyapps.barcodescanner.b_2 captureManager = (com.journeyapps.barcodescanner.b_2) obj2;
                captureManager.getClass();
                // Result code 0 is Activity.RESULT_CANCELED. The intent's TIMEOUT extra marks the
                // cancel as caused by the timeout, and a() is then called on the capture manager.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("TIMEOUT", true);
                captureManager.a.setResult(0, intent);
                captureManager.a();
                return;
            default:
                TimedController controller = (TimedController) obj2;
                i = TimedController.defaultFlags;
                k_2.f(controller, "this$0");
                // Fires the controller's onTimer callback.
                controller.onTimer();
                return;
        }
    }
}
