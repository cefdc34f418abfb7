package vellanix.ezcx.net.apublic.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view out of sight downwards and back up into its place.
 */
public class AnimationUtil {
    private static final long DURATION = 500;

    /**
     * From the view's place to one view height below it.
     */
    public static Animation moveToViewBottom() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * From one view height below into the view's place.
     */
    public static Animation moveToViewLocation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
