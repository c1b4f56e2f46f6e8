/*
 * Each call returns a new half-second fade, out from opaque or in from transparent, so several
 * views never share one animation instance.
 */
package com.mirotec.client.ui.evaluation.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {

	public static Animation getHideAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(500);
		return animation;
	}

	public static Animation getShowAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(500);
		return animation;
	}
}
