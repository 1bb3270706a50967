/*
 * Ties a progress bar, a number label and two buttons to the points of one attribute in
 * PerkDataManager. Subclasses supply the four views, and bindButtons must run after they are set.
 * The buttons keep the value between 1 and 10, and increment also stops when PerkDataManager
 * reports the point cap. Each button change is written back and announced through the load
 * listener.
 */
package io.evbetro.fallout4builder;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class StatControl {

    protected ProgressBar progressBar;
    protected TextView label;
    protected ImageView incrementButton;
    protected ImageView decrementButton;

    private void updateLabel(int progress) {
        label.setText(Integer.toString(progress));
    }

    /**
     * Sets the bar, the stored points and the label directly, with no range check and no listener
     * call.
     */
    public void setValue(String attribute, int value) {
        progressBar.setProgress(value);
        PerkDataManager.setPoints(attribute, value);
        updateLabel(value);
    }

    public void bindButtons(final String statName, final Context context) {
        incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound 10. At 10, or when PerkDataManager reports its maximum, the click
                // only plays the animation.
                if (progressBar.getProgress() < 10) {
                    if (!PerkDataManager.isMaxPoints()) {
                        increment(statName);
                    }
                }
                label.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shimmer_in_out));
                progressBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shimmer_in_out));
            }
        });

        decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound 1, so a stat at 1 is not lowered; the animation plays either way.
                if (progressBar.getProgress() > 1) {
                    decrement(statName);
                }
                label.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shimmer_in_out));
                progressBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shimmer_in_out));
            }
        });
    }

    public void increment(String stat) {
        progressBar.incrementProgressBy(1);
        // Reads the value back from the bar, which ProgressBar keeps within its max, instead of
        // keeping a separate counter.
        int progress = progressBar.getProgress();
        updateLabel(progress);
        PerkDataManager.setPoints(stat, progress);
        // Calls onBuildLoaded after each change, the same call that announces a loaded build.
        PerkDataManager.getLoadListener().onBuildLoaded();
    }

    public void decrement(String stat) {
        progressBar.incrementProgressBy(-1);
        int progress = progressBar.getProgress();
        updateLabel(progress);
        PerkDataManager.setPoints(stat, progress);
        PerkDataManager.getLoadListener().onBuildLoaded();
    }
}
