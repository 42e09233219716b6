/*
 * Draws one pie slice as its own full-size view, stacked over its siblings at the same centre. It
 * draws the arc, either whole or grown frame by frame, then the optional gloss, the inner
 * percentage and an outside label with a leader line. When the slice is complete it reports its
 * id, mid-angle and label radius to the SectorDrawListener. A tap slides it 20% of the radius out
 * along its mid-angle and back. The static touchEnabled flag, shared by all sectors, blocks taps
 * during drawing and slides.
 */
package psv.lib.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import java.text.NumberFormat;
import java.util.Locale;

import unnamed.PieSlice;
import unnamed.SectorDrawListener;
import unnamed.SectorTouchListener;

public class PieSector extends View
{
	private PieSlice sectorData;
	private boolean drawn, animate, fullyDrawn, moved, glossy;
	/**
	 * animationStep starts at 1 and configure replaces it with the layout's speed; sweptAngle
	 * grows from 0 while animating.
	 */
	private float radius, centerX, centerY, sweptAngle, animationStep = 1, previousLabelAngle, previousLabelRadius, labelRadius;
	private int textColor, width, height, measuredHeight;
	private RectF outerBounds, glossBounds;
	private Shader gradient;
	private Paint fillPaint, labelPaint, textPaint, glossPaint;
	private SectorTouchListener touchListener;
	private SectorDrawListener listener;
	private NumberFormat percentFormat;
	/**
	 * Shared by all sectors. The layout clears it while drawing, and slide animations clear it
	 * while running, so handleTouch ignores taps then.
	 */
	static boolean touchEnabled = true;
	
	public PieSector(Context context)
	{
		super(context);
		initPaints();
	}
	
	public PieSector(Context context, AttributeSet attrs)
	{
		super(context);
		initPaints();
	}
	
	/**
	 * Only this constructor sets the size; the other two leave width and height at 0, which gives
	 * radius 0.
	 */
	public PieSector(Context context, SectorTouchListener l, int txtColor, int w, int h, int measuredHeight, boolean glossy)
	{
		super(context);
		this.measuredHeight = measuredHeight;
		this.glossy = glossy;
		height = h;
		width = w;
		touchListener = l;
		textColor = txtColor;
		initPaints();
	}
	
	private void initPaints()
	{		
		percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
		percentFormat.setMaximumFractionDigits(2);
		outerBounds = new RectF();
		glossBounds = new RectF();
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeWidth(0);
		glossPaint = new Paint();
		glossPaint.setAntiAlias(true);
		glossPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		glossPaint.setStrokeWidth(0);
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(dpToPx(12));
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(dpToPx(10));
		textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The radius is 30% of the smaller side: for 400 by 600 pixels, (400-160)/2 = 120. The
		// centre sits at half the width and 15dp below half the smaller side.
		int min = Math.min(width, height);
		radius = (min - (min * 0.4f))/2;
		setCenter(width/2, (min/2) + dpToPx(15));	
	}
	public void configure(boolean animate, PieSlice p, float speed, float previousLabelAngle, float previousLabelRadius)
	{
		this.animate = animate;
		this.previousLabelAngle = previousLabelAngle;
		this.previousLabelRadius = previousLabelRadius;
		sectorData = p;
		fillPaint.setColor(p.color);
		animationStep = speed;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The view is 160dp wider than the layout so labels beyond the pie are not clipped; the
		// height comes from the layout.
		int wID = (int)(width + dpToPx(160));
		super.onMeasure(MeasureSpec.makeMeasureSpec(wID, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(wID, measuredHeight);
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Unanimated sectors, and animated ones that have finished, draw the full arc, percentage
		// and label on every pass.
		if(drawn || !animate)
		{
			canvas.drawArc(outerBounds, sectorData.startAngle, sectorData.sweepAngle, true, fillPaint);
			if(glossy)canvas.drawArc(glossBounds, sectorData.startAngle, sectorData.sweepAngle, true, glossPaint);
			drawPercentage(canvas);
			drawLabel(canvas);
			// drawn is false only on the first pass, so the listener fires once.
			if(!drawn && listener != null)
			{
				listener.onSectorDrawn(sectorData.id, sectorData.startAngle + sectorData.sweepAngle/2, labelRadius);
			}
			drawn = true;
		}
		else
		{
			canvas.drawArc(outerBounds, sectorData.startAngle, sweptAngle, true, fillPaint);
			if(glossy)canvas.drawArc(glossBounds, sectorData.startAngle, sweptAngle, true, glossPaint);
			// Each frame draws the current sweep, advances it and requests another frame. With
			// sweep 90 and step 20, frames draw 0, 20, 40, 60 and 80. The next step reaches 100
			// and is clamped once to 90, and that frame draws 90. The step after, to 110, ends the
			// animation with labels and the callback.
			sweptAngle += animationStep;
			if(sweptAngle > sectorData.sweepAngle && !fullyDrawn)
			{
				sweptAngle = sectorData.sweepAngle;
				fullyDrawn = true;
			}
			if(sweptAngle <= sectorData.sweepAngle)
			{
				invalidate();
			}
			else
			{
				drawn = true;
				drawPercentage(canvas);
				drawLabel(canvas);
				if(listener != null)
				{
					listener.onSectorDrawn(sectorData.id, sectorData.startAngle + sectorData.sweepAngle/2, labelRadius);
				}
			}
		}
	}

	private void drawLabel(Canvas canvas)
	{
		float[] xy = getPointAt(radius - (radius * 0.05f));
		float startX = xy[0];
		float startY = xy[1];
		float[] labelXY;
		float[] shiftXY;
		// A label goes on a ring just outside the pie unless its midpoint is within 40 degrees
		// after the previous label. In that case it sits 27dp beyond previousLabelRadius, measured from the
		// initial centre.
		if(sectorData.startAngle + sectorData.sweepAngle/2 - previousLabelAngle > 40 || previousLabelAngle == -1)
		{
			labelRadius = radius + dpToPx(9);
			labelXY = getPointAt(labelRadius);
			shiftXY = getPointAt(labelRadius + dpToPx(4));
		}
		else
		{
			labelRadius = previousLabelRadius + dpToPx(27);
			labelXY = getLabelPoint(labelRadius);
			shiftXY = getLabelPoint(labelRadius + dpToPx(4));
		}
		canvas.drawLine(startX, startY, labelXY[0], labelXY[1], textPaint);
		
		// A canvas angle below 270 puts the midpoint on the left half, so text is right-aligned
		// and runs away from the pie.
		if(sectorData.startAngle - 90 + sectorData.sweepAngle/2 < 180)
		{
			textPaint.setTextAlign(Paint.Align.RIGHT);
		}
		else
		{
			textPaint.setTextAlign(Paint.Align.LEFT);
		}
		canvas.drawText(sectorData.label, shiftXY[0] + dpToPx(1), shiftXY[1], textPaint);
		for(int i = 0; i< sectorData.textData.length; i++)
		{
			// The percentage goes into the text lines only when drawPercentage leaves it out of
			// the slice, by the same 9% and 111px test. Each line sits 11dp below the previous
			// one.
			String showPercent = sectorData.percentage >= 0.09 && radius > 111 ? "": "[" + percentFormat.format(sectorData.percentage) + "] ";
			canvas.drawText(showPercent + sectorData.textData[i], shiftXY[0] + dpToPx(1), shiftXY[1] + (dpToPx(11) * (i+1)), textPaint);
		}
	}
	
	private void drawPercentage(Canvas canvas)
	{
		if(sectorData.percentage >= 0.09 && radius > 111)
		{
			float[] xy = getPointAt(radius * 0.6f);
			float startX = xy[0];
			float startY = xy[1];
			canvas.drawText(percentFormat.format(sectorData.percentage), startX, startY, labelPaint);
		}
	}
	
	private float[] getMoveXY()
	{
		float[] xy;
		// When the slice is out, the target is 0.2 radius opposite the mid-angle from the current
		// centre, which is the way back; otherwise it is 0.2 radius outward.
		if(moved)
		{
			xy = polarToXY(radius * 0.2f, centerX, centerY, sectorData.startAngle + 90 + sectorData.sweepAngle/2);
		}
		else
		{
			xy = getPointAt(radius * 0.2f);
		}
		return xy;
	}
	
	private float[] getCurrentCenterXY()
	{
		return new float[]{centerX, centerY};
	}
	
	private float[] getPointAt(float r)
	{		
		// Subtracting 90 with the sine and cosine of polarToXY gives the point at canvas angle t,
		// clockwise from 3 o'clock. At t = 90 the offset is 0 and the point is (cX, cY + r),
		// straight below, where drawArc places 90.
		return polarToXY(r, centerX, centerY, sectorData.startAngle - 90 + sectorData.sweepAngle/2);
	}
	
	private float[] getLabelPoint(float r)
	{
		// Uses the initial centre rather than the current one, so stacked labels keep their place
		// while a slice slides.
		return polarToXY(r, width/2, Math.min(width, height)/2 + dpToPx(15), sectorData.startAngle - 90 + sectorData.sweepAngle/2);
	}
	
	private float[] polarToXY(float r, float cX, float cY, float angle)
	{
		float[] xy = new float[2];
		xy[0] = (float) (cX - (r * Math.sin(angle * Math.PI / 180)));
		xy[1] = (float) (cY + (r * Math.cos(angle * Math.PI / 180)));
		return xy;
	}
	
	public void setOnDrawComplitedListener(SectorDrawListener l)
	{
		listener = l;
	}

	private float dpToPx(float dp)
	{
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		return dp * (displayMetrics.density);
	}

	public PieSlice getPieData()
	{
		return sectorData;
	}
	
	private void setCenter(float x, float y)
	{
		centerX = x;
		centerY = y;
		outerBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		if(glossy)
		{
			float shift = radius * 0.97f;
			// The gloss fades from white above the pie's top to transparent at its bottom, on a
			// circle of 97% of the radius.
			gradient = new LinearGradient(0f, centerY - (1.2f*radius), 0f, centerY + radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
			glossPaint.setShader(gradient);
			glossBounds.set(centerX - shift, centerY - shift, centerX + shift, centerY + shift);
		}
	}
	
	private void toggleSlide()
	{
		float[] moveTo = getMoveXY();
		float[] current = getCurrentCenterXY();
		// The animation only shifts the drawing; onAnimationEnd makes the move real by resetting
		// the centre.
		TranslateAnimation a = new TranslateAnimation(0f, moveTo[0] - current[0], 0f, moveTo[1] - current[1]);
		a.setDuration(200);
		startAnimation(a);
	}
	
	@Override
	protected void onAnimationStart()
	{
		touchEnabled = false;
		super.onAnimationStart();
	}
	
	@Override
	protected void onAnimationEnd()
	{
		// moved has not flipped yet, so this is the same target toggleSlide animated to. The touch
		// listener hears only about slides outward.
		float[] moveTo = getMoveXY();
		touchEnabled = true;
		setCenter(moveTo[0], moveTo[1]);
		moved = !moved;
		invalidate();
		if(touchListener != null && moved)
		{
			touchListener.onSectorTouched(this);
		}
		super.onAnimationEnd();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Claiming the gesture keeps later events coming to this view, so the parent's
		// onInterceptTouchEvent sees the ACTION_UP that handleTouch needs.
		return true; //Touch event handled by layout container
	}
	
	public boolean handleTouch(MotionEvent event, boolean recived)
	{
		if(event.getAction() == MotionEvent.ACTION_UP && touchEnabled)
		{
			float x = event.getX();
			float y = event.getY();
			double a = Math.pow(x - centerX, 2);
			double b = Math.pow(y - centerY, 2);
			float c = (float)Math.sqrt(a + b);
			if(c <= radius)
			{
				// atan gives -90 to 90; adding 180 on the left half and 360 to negatives gives a
				// canvas angle from 0 to 360. A tap 10px left of and 10px below the centre:
				// atan(-1) = -45, plus 180 is 135, lower left.
				float d = (float)(180 * Math.atan((y - centerY) / (x - centerX)) / Math.PI);
				if(x < centerX)
				{
					d += 180;
				}
				else
				{
					if(d < 0) d += 360;
				}
				// A full-circle slice is hit anywhere inside and slides regardless of recived.
				if(sectorData.sweepAngle == 360)
				{
					toggleSlide();
					return true;
				}
				else
				{
					// When f < t the slice does not cross 0 degrees and a plain range test works;
					// otherwise the offset from f is taken modulo 360. Start 300 with sweep 120
					// gives f 300 and t 60, and a tap at 30 has offset 90, under 120, so it hits.
					float f = sectorData.startAngle % 360;
					float t = (f + sectorData.sweepAngle) % 360;
					if(f - t < 0)
					{
						if(d >= f && d < f + sectorData.sweepAngle)
						{
							// recived true means an earlier sector already took this tap, so this
							// one only slides back if it is out. A miss also returns a moved
							// sector, so at most one stays out.
							if(!recived)
							{
								toggleSlide();
								return true;
							}
							else
							{
								if(moved)toggleSlide();
							}
						}
						else
						{
							if(moved)toggleSlide();
						}
					}
					else
					{
						if((d + 360 - f) % 360 >= 0 && (d + 360 - f) % 360 < (sectorData.sweepAngle + 360) % 360)
						{
							if(!recived)
							{
								toggleSlide();
								return true;
							}
							else
							{
								if(moved)toggleSlide();
							}
						}
						else
						{
							if(moved)toggleSlide();
						}
					}
				}
			}
			else
			{
				// Outside the circle the label area counts as a hit. Left-half labels extend left
				// of the label point and right-half ones to the right, within 10dp above and 14dp
				// below it; labelRadius is the value from the last drawLabel.
				float[] labelPoint = getPointAt(labelRadius);
				if(sectorData.startAngle - 90 + sectorData.sweepAngle/2 < 180)
				{
					if(x <= labelPoint[0] && y >= labelPoint[1] - dpToPx(10) && y <= labelPoint[1] + dpToPx(14))
					{
						if(!recived)
						{
							toggleSlide();
							return true;
						}
						else
						{
							if(moved)toggleSlide();
						}
					}
					else
					{
						if(moved)toggleSlide();
					}
				}
				else
				{
					if(x >= labelPoint[0] && y >= labelPoint[1] - dpToPx(10) && y <= labelPoint[1] + dpToPx(14))
					{
						if(!recived)
						{
							toggleSlide();
							return true;
						}
						else
						{
							if(moved)toggleSlide();
						}
					}
					else
					{
						if(moved)toggleSlide();
					}
				}
			}
		}
		return false;
	}
	
}
