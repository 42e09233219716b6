/*
 * A view that paints a pie chart with one filled wedge per entry and an optional gradient overlay
 * on each wedge. Set it up in order: setGeometry for the bounds and gloss shader, setSkinParams
 * for the background, then setData for the slices and their total. setData arms a single draw:
 * onDraw paints only while state is 1 and then sets it to 2. Later redraws paint nothing until
 * setData or setState(1) is called again.
 */
package psv.apps.expmanager.core.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import unnamed.ChartEntry;

public class View_PieChart extends View {

	/**
	 * 0 means no data yet, 1 means armed to draw and 2 means already drawn.
	 */
	private int state = 0;
	private Paint fillPaint = new Paint();
	private Paint glossPaint = new Paint();
	private int width, height, paddingLeft, paddingRight, paddingTop,
			paddingBottom, skinColor;
	private RectF pieBounds;
	private RectF innerBounds;
    private List<ChartEntry> slices;

	private float startAngle, sweepAngle;
    private int totalValue;
	private boolean glossy;
	private Shader gradientShader;

	// ///////////////////////////////////////////////////////////////////////////////////
	// *********************** КОНСТРУКТОРЫ *************************************//
	// ///////////////////////////////////////////////////////////////////////////////////

	public View_PieChart(Context context) {
		super(context);
	}

	public View_PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (state == 1) {
			canvas.drawColor(skinColor);
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			fillPaint.setColor(0x88FF0000);
			fillPaint.setStrokeWidth(0);
			
			glossPaint.setAntiAlias(true);
			glossPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			glossPaint.setStrokeWidth(0);
			
			// An angle of -90 is twelve o'clock, because Android arc angles run clockwise from
			// three o'clock.
			startAngle = -90;
			for (int i = 0; i < slices.size(); i++) {
				ChartEntry slice = slices.get(i);
				fillPaint.setColor(slice.color);
				// The cast makes this float division. For example, a value of 25 out of a total of
				// 100 sweeps 90 degrees and moves the next start from -90 to 0. The wedges close
				// the circle only if totalValue equals the sum of the values.
				sweepAngle = (float) slice.value / totalValue * 360f;
				canvas.drawArc(pieBounds, startAngle, sweepAngle, true, fillPaint);
				
				// The gloss wedge has the same angles as the fill wedge but uses the smaller inner
				// bounds.
				if (glossy)
					canvas.drawArc(innerBounds, startAngle,	sweepAngle, true, glossPaint);

				startAngle += sweepAngle;
			}
			state = 2;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// *********************** ПУБЛИЧНЫЕ МЕТОДЫ *************************************//
	// ///////////////////////////////////////////////////////////////////////////////////
	public void setGeometry(int width, int height, int paddingLeft,
			int paddingRight, int paddingTop, int paddingBottom) {
		
		this.width = width;
		this.height = height;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.pieBounds = new RectF(this.paddingLeft, this.paddingTop, this.width
				- this.paddingRight, this.height - this.paddingBottom);
		// Insets the gloss 2.5 px on every side so a rim of the slice colour stays visible around
		// it.
		this.innerBounds = new RectF(this.paddingLeft + 2.5f,
				this.paddingTop + 2.5f, this.width - this.paddingRight - 2.5f,
				this.height - this.paddingBottom - 2.5f);
		// A vertical gradient from opaque white, starting just above the top padding (y = -12 when
		// paddingTop is 2), to transparent at the view's bottom edge. The highlight therefore
		// fades from top to bottom.
		gradientShader = new LinearGradient(0, -this.paddingTop - 10, 0, this.height, 0xFFFFFFFF,
                0x00000000, Shader.TileMode.CLAMP);
		glossPaint.setShader(gradientShader);
	}
	
	

	public void setSkinParams(int skinColor) {
		this.skinColor = skinColor;
	}

	/**
	 * Keeps the caller's list as given and stores totalValue as the divisor for every wedge's
	 * share.
	 */
	public void setData(List<ChartEntry> slices,
            int totalValue) {
		this.slices = slices;
		this.totalValue = totalValue;
		state = 1;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Wraps a bitmap, such as one from getChartBitmap, in a wrap-content ImageView with a
	 * transparent background.
	 */
	public static ImageView createImageView(Context context, Bitmap bitmap) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		iv.setBackgroundColor(0xFFFFFF);
		iv.setImageBitmap(bitmap);
		return iv;
	}

	public void setGlosy(boolean glosy) {
		this.glossy = glosy;
	}
}
