package com.quavorio.hkremote.device.control.bds3.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Endless image adapter for GalleryFlow: position p shows image p % count, so the gallery can
 * start in the middle and scroll either way, in step with LimitlessPagerAdapter.
 * createReflectedImages draws each image with a fading mirror image below it.
 */
public class LimitlessImageAdapter extends BaseAdapter {

	/**
	 * Gap in px between an image and its reflection.
	 */
	private static final int REFLECTION_GAP = 4;

	private Context mContext;
	private Integer[] mImageIds;
	/**
	 * Filled by createReflectedImages; until then, or for an image that does not decode, the
	 * plain resource is shown.
	 */
	private Bitmap[] mReflectedImages;

	public LimitlessImageAdapter(Context context, Integer[] imageIds) {
		mContext = context;
		mImageIds = imageIds;
		mReflectedImages = new Bitmap[imageIds.length];
	}

	public void createReflectedImages() {
		for (int i = 0; i < mImageIds.length; i++) {
			Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[i]);
			if (original == null) {
				continue;
			}
			int width = original.getWidth();
			int height = original.getHeight();

			// The lower half of the image, flipped upside down.
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2,
					matrix, false);

			Bitmap withReflection = Bitmap.createBitmap(width, height + REFLECTION_GAP
					+ height / 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(original, 0, 0, null);
			canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);

			// Fades the reflection from half opaque to transparent.
			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, height, 0, withReflection.getHeight(),
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, withReflection.getHeight(), paint);

			reflection.recycle();
			original.recycle();
			mReflectedImages[i] = withReflection;
		}
	}

	@Override
	public int getCount() {
		return mImageIds.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mImageIds[position % mImageIds.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		int index = position % mImageIds.length;
		if (mReflectedImages[index] != null) {
			imageView.setImageBitmap(mReflectedImages[index]);
		} else {
			imageView.setImageResource(mImageIds[index]);
		}
		return imageView;
	}
}
