/*
 * Reads the shape attribute once at construction. For the circle value, each draw is clipped to a
 * centred circle before the image is painted; other values draw the plain rectangle.
 */
package com.yh.zhonglvzhongchou.util.headimgv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yh.zhonglvzhongchou.R;

/**
 * 头像: 按 shape 属性裁成圆形 (circle, 默认) 或保持方形 (square).
 */
public class CustomShapeImageView extends ImageView {

	private static final int CIRCLE = 1;
	private final int shape;
	private final Path clip = new Path();

	public CustomShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
		shape = a.getInt(R.styleable.CustomShapeImageView_shape, CIRCLE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shape == CIRCLE) {
			clip.reset();
			// The radius is half the shorter side, e.g. a 100x80 view gets a circle of radius 40
			// at (50, 40); the path is reused, so no new one is allocated per frame.
			clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
