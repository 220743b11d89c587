/*
 * Slides list items up into place from below the list's bottom edge, and slides removed items down
 * while fading them out. Each add prepare measures the item and stores the offset in the shared
 * field mDeltaY. The remove animation reuses that stored value. Removals start after half the
 * remove duration, while adds start at once. Cleanups restore the resting translation and alpha.
 */
package com.synoza.utils.itemanimators;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.itemanimators.DefaultAnimator;

public class MySlideInOutTopAnimator extends DefaultAnimator<Object> {

    private final RecyclerView mRecyclerView;
    /**
     * Only retrieveItemPosition writes this value. It stays 0 until the first add, so an earlier
     * removal only fades.
     */
    private float mDeltaY;

    public MySlideInOutTopAnimator(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    public long getRemoveDelay(long removeDuration, long moveDuration, long changeDuration) {
        // For example, a 300 ms remove duration gives a 150 ms delay.
        return removeDuration / 2;
    }

    @Override
    public long getAddDelay(long removeDuration, long moveDuration, long changeDuration) {
        return 0;
    }

    // Distance from the item's decorated top to the bottom edge of the list.
    private void retrieveItemPosition(RecyclerView.ViewHolder viewHolder) {
        int boundsHeight = mRecyclerView.getHeight();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        View view = viewHolder.itemView;
        // For example, a list height of 1000, a view top of 200 and a top decoration of 10 give an
        // offset of 810.
        int top = view.getTop() - layoutManager.getTopDecorationHeight(view);
        mDeltaY = boundsHeight - top;
    }

    @Override
    public ViewPropertyAnimatorCompat addAnimation(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animatorWrapper = ViewCompat.animate(viewHolder.itemView);
        animatorWrapper.translationY(0.0f);
        animatorWrapper.alpha(1.0f);
        animatorWrapper.setDuration(getAddDuration());
        return animatorWrapper;
    }

    @Override
    public void addAnimationPrepare(RecyclerView.ViewHolder viewHolder) {
        retrieveItemPosition(viewHolder);
        // The item starts just past the list's bottom edge, and addAnimation brings it back to 0.
        viewHolder.itemView.setTranslationY(mDeltaY);
    }

    @Override
    public void addAnimationCleanup(RecyclerView.ViewHolder viewHolder) {
        // Restores the resting state so a reused view is not left shifted or faded.
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.setTranslationY(0.0f);
    }

    @Override
    public ViewPropertyAnimatorCompat removeAnimation(RecyclerView.ViewHolder viewHolder) {
        ViewPropertyAnimatorCompat animatorWrapper = ViewCompat.animate(viewHolder.itemView);
        animatorWrapper.setDuration(getRemoveDuration());
        animatorWrapper.alpha(0.0f);
        // This offset comes from the most recent add prepare, not from this item's own position.
        animatorWrapper.translationY(mDeltaY);
        return animatorWrapper;
    }

    @Override
    public void removeAnimationCleanup(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setTranslationY(0.0f);
        viewHolder.itemView.setAlpha(1.0f);
    }
}
