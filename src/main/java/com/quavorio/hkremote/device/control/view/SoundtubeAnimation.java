/*
 * An Animation that moves an angle between two values and passes each frame's angle to a listener
 * instead of transforming a view.
 */
package com.quavorio.hkremote.device.control.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quavorio.hkremote.device.control.soundtube.listener.SoundtubeAnimationListener;

public class SoundtubeAnimation extends Animation{
	private double mFromAngle;
	private double mToAngle;
	private SoundtubeAnimationListener mAnimationListener;
	public SoundtubeAnimation(SoundtubeAnimationListener animationListener){
		this.mAnimationListener=animationListener;
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Linear blend by the interpolated time: going from 30 to 90, the angle at 0.5 is 60.
		double angle=mFromAngle+(mToAngle-mFromAngle)*interpolatedTime;
		refreshAngle(angle);
	}
	/**
	 * Call this before starting the animation; until then both angles are 0.
	 */
	public void setAngle(double fromAngle,double toAngle){
		this.mFromAngle=fromAngle;
		this.mToAngle=toAngle;
	}
	
	private void refreshAngle(double angle) {
		mAnimationListener.refreshUI(angle);
	}
	
}
