/*
 * Fakes a turn about the view's vertical centre line by mapping the view's rectangle onto a
 * trapezoid with Matrix.setPolyToPoly. initialize records the view's size. applyTransformation
 * then rebuilds the matrix every frame, picking the closing or opening mapping from isTop. The
 * corner lift is height/highScale, so highScale must be non-zero: the division is float division,
 * and zero gives infinite coordinates.
 */
package com.altarix.mobile.kdjz.UIComponents.MyRotate;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateEffect extends Animation {

	// 是否为上层（关闭）动画
	private boolean isTop;
	// 视图的高度
	private float mHeight;
	// 视图的宽度
	private float mWidth;
	// Camera
	private Camera mCamera;
	
	// 高度偏移的比例因子（偏移量为高度除以该值）
	private int highScale;
	
	/**
	 * Copies of the size set in initialize; ToLeftreJx reads these as its source rectangle.
	 */
	private float cachedWidth;
	private float cachedHeight;

	public RotateEffect(boolean isTop,int highScale) {
		this.isTop = isTop;
		this.highScale= highScale;
	}

	/**
	 * 下层的逐渐展开动画
	 */
	public void ToLeftreJx(Matrix matrix, float interpolatedTime) {		
		// Source corners are clockwise from top-left; the opening mapping ends on this same
		// rectangle, so at t=1 the view is drawn unchanged.
		float[] src = new float[8];
		src[0] = 0;
		src[1] = 0;
		src[2] = cachedWidth;
		src[3] = 0;
		src[4] = cachedWidth;
		src[5] = cachedHeight;
		src[6] = 0;
		src[7] = cachedHeight;
		float _x = 0;
		float _y = 0;
		float _x1 = mWidth / 2;
		float _y1 = 0;
		float _x2 = mWidth / 2;
		float _y2 = mHeight;
		float _x3 = 0;
		float _y3 = mHeight;
		float[] dst = new float[8];
		// At t=0 the view is a vertical line at x=w/2 whose left side is taller, running from
		// −h/hs to h+h/hs, while its right side runs from h/hs to h−h/hs.
		dst[0] = _x + mWidth / 2 * (1.0f - interpolatedTime);
		dst[1] = _y - mHeight / highScale * (1.0f - interpolatedTime);
		dst[2] = _x1 + interpolatedTime * (mWidth / 2);
		dst[3] = _y1 + mHeight / highScale * (1.0f - interpolatedTime);
		dst[4] = _x2 + interpolatedTime * (mWidth / 2);
		dst[5] = _y2 - mHeight / highScale * (1.0f - interpolatedTime);
		dst[6] = _x3 + mWidth / 2 * (1.0f - interpolatedTime);
		dst[7] = _y3 + mHeight / highScale * (1.0f - interpolatedTime);
		// Four point pairs (8 floats >> 1) give setPolyToPoly a full perspective mapping, which
		// replaces the matrix's contents.
		matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
	}

	/**
	 * 上层的动画关闭
	 */
	public void ToLeftsetJx(Matrix matrix, float interpolatedTime) {
		float[] src = new float[8];
		src[0] = 0;
		src[1] = 0;
		src[2] = mWidth;
		src[3] = 0;
		src[4] = mWidth;
		src[5] = mHeight;
		src[6] = 0;
		src[7] = mHeight;
		float _x = 0;
		float _y = 0;
		float _x1 = mWidth;
		float _y1 = 0;
		float _x2 = mWidth;
		float _y2 = mHeight;
		float _x3 = 0;
		float _y3 = mHeight;
		float[] dst = new float[8];
		// Closing mapping: it is identity at t=0 and collapses to the centre line at t=1. For
		// w=400, h=800, hs=8 at t=0.5 the corners are (100,50), (300,−50), (300,850) and
		// (100,750), so the right edge looks nearer.
		dst[0] = _x + interpolatedTime * (mWidth / 2);
		dst[1] = _y + interpolatedTime * (mHeight / highScale);
		dst[2] = _x1 - interpolatedTime * (mWidth / 2);
		dst[3] = _y1 + interpolatedTime * (-(mHeight / highScale));
		dst[4] = _x2 - interpolatedTime * (mWidth / 2);
		dst[5] = _y2 + interpolatedTime * (mHeight / highScale);
		dst[6] = _x3 + interpolatedTime * (mWidth / 2);
		dst[7] = _y3 - interpolatedTime * (mHeight / highScale);
		matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
	}

	/**
	 * 下层的动画展开
	 */
	public void ToRightreJx(Matrix matrix, float interpolatedTime) {
		float[] src = new float[8];
		src[0] = 0;
		src[1] = 0;
		src[2] = mWidth;
		src[3] = 0;
		src[4] = mWidth;
		src[5] = mHeight;
		src[6] = 0;
		src[7] = mHeight;
		float _x = 0;
		float _y = 0;
		float _x1 = mWidth;
		float _y1 = 0;
		float _x2 = mWidth;
		float _y2 = mHeight;
		float _x3 = 0;
		float _y3 = mHeight;
		float[] dst = new float[8];
		// This is the mirror of ToLeftreJx: the right side starts taller, and the mapping unfolds
		// to identity at t=1.
		dst[0] = _x + mWidth / 2 * (1.0f - interpolatedTime);
		dst[1] = _y + mHeight / highScale * (1.0f - interpolatedTime);
		dst[2] = _x1 - mWidth / 2 + interpolatedTime * (mWidth / 2);
		dst[3] = _y1 - mHeight / highScale * (1.0f - interpolatedTime);
		dst[4] = _x2 - mWidth / 2 + interpolatedTime * (mWidth / 2);
		dst[5] = _y2 + mHeight / highScale * (1.0f - interpolatedTime);
		dst[6] = _x3 + mWidth / 2 * (1.0f - interpolatedTime);
		dst[7] = _y3 - mHeight / highScale * (1.0f - interpolatedTime);
		matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
	}

	/**
	 * 上层的动画关闭
	 */
	public void ToRightsetJx(Matrix matrix, float interpolatedTime) {
		float[] src = new float[8];
		src[0] = 0;
		src[1] = 0;
		src[2] = mWidth;
		src[3] = 0;
		src[4] = mWidth;
		src[5] = mHeight;
		src[6] = 0;
		src[7] = mHeight;
		float _x = 0;
		float _y = 0;
		float _x1 = mWidth;
		float _y1 = 0;

		float _x2 = mWidth;
		float _y2 = mHeight;
		float _x3 = 0;
		float _y3 = mHeight;
		float[] dst = new float[8];
		// This is the mirror of ToLeftsetJx: the left edge grows while the right edge shrinks as
		// both close toward x=w/2.
		dst[0] = _x + interpolatedTime * (mWidth / 2);
		dst[1] = _y - interpolatedTime * (mHeight / highScale);
		dst[2] = _x1 - interpolatedTime * (mWidth / 2);
		dst[3] = _y1 + interpolatedTime * (mHeight / highScale);
		dst[4] = _x2 - interpolatedTime * (mWidth / 2);
		dst[5] = _y2 - interpolatedTime * (mHeight / highScale);
		dst[6] = _x3 + interpolatedTime * (mWidth / 2);
		dst[7] = _y3 + interpolatedTime * (mHeight / highScale);
		matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		final Camera camera = mCamera;
		final Matrix matrix = transformation.getMatrix();
		camera.save();
		// Only the ToLeft pair is chosen here. isTop picks between closing and opening, and
		// interpolatedTime already reflects the interpolator.
		if (!isTop) {
			// 下层展开
			ToLeftreJx(matrix, interpolatedTime);
		} else {
			// 上层关闭
			ToLeftsetJx(matrix, interpolatedTime);
		}
	}

	/**
	 * 初始化相关值
	 */
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		// The animation framework calls this before the first frame; until then the sizes are 0
		// and mCamera is null.
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
		this.mWidth = width;
		this.mHeight = height;
		cachedHeight = mHeight;
		cachedWidth = mWidth;
	}
}
