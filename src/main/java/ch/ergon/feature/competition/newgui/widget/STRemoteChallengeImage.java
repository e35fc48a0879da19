/*
 * A remote image view whose only change is the challenge icon as its starting picture.
 */
package ch.ergon.feature.competition.newgui.widget;

import android.content.Context;
import android.util.AttributeSet;

import ch.ergon.core.gui.images.STRemoteImage;

import com.quentiq.tracker.R;

/**
 * Remote challenge picture that shows the challenge icon until the picture is loaded.
 */
public class STRemoteChallengeImage extends STRemoteImage {

    public STRemoteChallengeImage(Context context) {
        super(context);
    }

    public STRemoteChallengeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STRemoteChallengeImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the base init with setting that icon, so the view has a picture before any remote
     * one is set.
     */
    @Override
    protected void init() {
        setImageResource(R.drawable.challenge_icon);
    }
}
