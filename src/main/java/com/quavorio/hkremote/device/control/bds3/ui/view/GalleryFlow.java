package com.quavorio.hkremote.device.control.bds3.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the centred item faces the viewer, and the others turn away about the
 * vertical axis and step back, more the farther they are from the centre.
 */
public class GalleryFlow extends Gallery {

	/**
	 * Largest turn in degrees, reached one item width from the centre.
	 */
	private static final int MAX_ROTATION_ANGLE = 60;
	/**
	 * How far back (camera z, larger is farther) a fully turned item steps.
	 */
	private static final int MAX_DEPTH = 120;

	private Camera mCamera = new Camera();

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	private int getCenterOfGallery() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int childWidth = child.getWidth();
		if (childWidth == 0) {
			return false;
		}
		int childCenter = child.getLeft() + childWidth / 2;
		float offset = (float) (getCenterOfGallery() - childCenter) / childWidth;
		offset = Math.max(-1f, Math.min(1f, offset));
		transformImage(child, t, offset * MAX_ROTATION_ANGLE, Math.abs(offset));
		return true;
	}

	private void transformImage(View child, Transformation t, float angle, float depth) {
		Matrix matrix = t.getMatrix();
		int width = child.getWidth();
		int height = child.getHeight();
		mCamera.save();
		mCamera.translate(0f, 0f, depth * MAX_DEPTH);
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Turns about the item's own centre rather than its top-left corner.
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
	}
}
