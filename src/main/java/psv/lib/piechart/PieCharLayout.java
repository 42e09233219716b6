/*
 * Draws a pie chart as a stack of PieSector child views, one per slice, each the full size of the
 * layout. drawChartWithListener sorts the slices, numbers them, gives each a colour, start angle,
 * sweep and percentage, counts close labels, and then starts sector 0. The static
 * requestSectorDraw lets other classes start a later sector by index, passing the previous label's
 * angle and radius. Drawing waits for the first layout size. A tap's ACTION_UP is intercepted and
 * offered to each sector in child order.
 */
package psv.lib.piechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import psv.apps.expmanager.R;

import unnamed.ChartDrawListener;
import unnamed.PieChartDrawHandler;
import unnamed.PieSlice;
import unnamed.SectorDrawListener;
import unnamed.SectorTouchListener;

public class PieCharLayout extends RelativeLayout
{	
	/**
	 * Palette that pickUnusedColor draws slice colours from at random.
	 */
	private static final int[] COLORS = new int[] {Color.parseColor("#F8D32A"), Color.parseColor("#BBCD30"), Color.parseColor("#E5419F"),
			Color.parseColor("#32B065"), Color.parseColor("#CDCDCB"), Color.parseColor("#B85E78"), Color.parseColor("#B5C7CC"), Color.parseColor("#F6C8BA"),
			Color.parseColor("#50C1C1"), Color.parseColor("#647A60"), Color.parseColor("#5DB0BF"),Color.parseColor("#CE456D"), Color.parseColor("#DBD27A"),
			Color.parseColor("#A06345"), Color.parseColor("#59A3BF"), Color.parseColor("#CFBF0E"),Color.parseColor("#F68400"), Color.parseColor("#FAD000"),
			Color.parseColor("#8AB104"), Color.parseColor("#AEDC00"), Color.parseColor("#4B8FB3"), Color.parseColor("#72B9DE")};
	
	/**
	 * Width and height are captured once, at the first layout. maxLabelCollisions is recomputed on
	 * every drawChart and adds height for stacked labels.
	 */
	private int layoutWidth, layoutHeight, legendTextColor, maxLabelCollisions;
	private List<PieSlice> pieData = new ArrayList<PieSlice>();
	private ChartDrawListener listener;
	private SectorTouchListener touchSectorListener;
	private SectorDrawListener drawCompletedListener;
	/**
	 * awaitingLayout starts true, so a drawChart made before the view has a size waits for
	 * onSizeChanged to start sector 0.
	 */
	private boolean animate, awaitingLayout = true, finished, glossy;
	private float drawSpeed = 20f;
	
	public static SectorTouchListener getTouchSectorListener(PieCharLayout layout)
	{
		return layout.touchSectorListener;
	}
	
	public static void requestSectorDraw(PieCharLayout layout, int childIndex, SectorTouchListener touchListener, float previousLabelAngle, float previousLabelRadius)
	{
		layout.drawSector(childIndex, touchListener, previousLabelAngle, previousLabelRadius);
	}
	
	public PieCharLayout(Context context)
	{
		super(context);
		drawCompletedListener = new PieChartDrawHandler(this);
	}
	public PieCharLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		drawCompletedListener = new PieChartDrawHandler(this);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.pieChartLayoutStyle, R.attr.pieChartLayoutStyle, R.style.PieChartLayoutDefault);
		legendTextColor = a.getColor(R.styleable.pieChartLayoutStyle_legendaTextColor, Color.BLACK);
		glossy = a.getBoolean(R.styleable.pieChartLayoutStyle_glosty, true);
		a.recycle();
	}
	public PieCharLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		drawCompletedListener = new PieChartDrawHandler(this);
	}

	public void addPieData(PieSlice pieElement)
	{
		pieData.add(pieElement);
	}
	
	public void drawChart(boolean animate)
	{
		drawChartWithListener(animate, null);
	}
	
	public void drawChartWithListener(boolean animate, ChartDrawListener l)
	{
		// Taps are ignored while sectors draw; drawSector turns them back on after the last
		// sector.
		PieSector.touchEnabled = false;
		this.animate = animate;
		this.listener = l;
		this.removeAllViews();
		Collections.sort(pieData);
		// Ids follow the sorted order, so a sector's reported id equals its index in pieData and
		// its child index.
		for(int i = 0; i < pieData.size(); i++)pieData.get(i).id = i;
		if(drawSpeed < 1 || drawSpeed > 360) throw new IllegalArgumentException("Speed must by 1-360");
		// Slices run clockwise from 90 degrees, each starting where the previous one ended. For
		// sorted values 1 and 3, slice 0 starts at 90 with 25% and a sweep of 90. Slice 1 starts
		// at 180 and takes the remainder, 270 degrees and 75%.
		float surrentAngle = 90, surrentPercentage = 0f, surrentSectorSize = 0f, lastSectorSize = 0f;
		float dataSum = 0f;
		for(PieSlice s : pieData)
		{
			dataSum += s.value;
		}
		List<Integer> currentColor;
		currentColor = new ArrayList<Integer>(2);
		for(int i = 0; i < pieData.size(); i++)
		{
			PieSlice s = pieData.get(i);
			// currentColor holds slice 0's colour plus the previous slice's. Each new colour
			// therefore differs from its neighbour and from the first slice, which the last slice
			// borders when the circle closes.
			int c = pickUnusedColor(currentColor);
			if(i == 0)
			{
				currentColor.add(c);
			}
			else
			{
				if(currentColor.size() == 2)
				{
					currentColor.remove(1);
				}
				currentColor.add(c);
			}
			s.color = c;
			s.startAngle = surrentAngle + lastSectorSize;
			// The last slice takes what is left, so sweeps total exactly 360 and percentages total
			// 1 whatever the float rounding.
			if(i == pieData.size()-1)
			{
				s.sweepAngle = 360 - surrentSectorSize;
				s.percentage = 1-surrentPercentage;
			}
			else
			{
				s.percentage = (float)s.value / dataSum;
				s.sweepAngle = 360 * s.percentage;
			}
			surrentPercentage += s.percentage;
			surrentSectorSize += s.sweepAngle;
			surrentAngle = s.startAngle;
			lastSectorSize = s.sweepAngle;
		}
		maxLabelCollisions = 0;
		float previousMidAngle = -1;
		// Walking backwards, midpoints fall, so each gap is positive, and every neighbouring pair
		// under 40 degrees apart counts once. Midpoints 300 and 280 have a gap of 20, giving one
		// collision, which adds 30dp of height to every sector.
		for(int i = pieData.size()-1; i >= 0; i--)
		{
			PieSlice s = pieData.get(i);
			if(previousMidAngle != -1 && previousMidAngle - (s.startAngle + s.sweepAngle/2) < 40)
			{
				maxLabelCollisions++;
			}
			previousMidAngle = s.startAngle + s.sweepAngle/2;
		}
		finished = false;
		// If the size is not known yet, this call creates nothing and onSizeChanged starts the
		// chain.
		drawSector(0, touchSectorListener, -1, 0);
	}
	
	private int pickUnusedColor(List<Integer> current)
	{
		Random rand = new Random();
		// Retries by recursion until the colour is not in the list, which never holds more than
		// two entries.
		int c = PieCharLayout.COLORS[rand.nextInt(PieCharLayout.COLORS.length)];
		if(current.contains(c))
		{
			c = pickUnusedColor(current);
		}
		return c;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first sizing from 0x0 is recorded; later size changes keep the old width and
		// height.
		if(oldw == 0 && oldh == 0)
		{
			this.layoutHeight = h;
			this.layoutWidth = w;
			if(awaitingLayout)
			{
				awaitingLayout = false;
				drawSector(0, touchSectorListener, -1, 0);
			}
		}
	}
	
	private void drawSector(int childIndex, SectorTouchListener touchListener, float previousLabelAngle, float previousLabelRadius)
	{
		if(childIndex < pieData.size())
		{
			// Before the first layout no sector is created; onSizeChanged calls again later with
			// index 0.
			if(!awaitingLayout)
			{
				// Each sector covers the whole layout on top of the others, with its height grown
				// by 30dp per label collision.
				PieSector s = new PieSector(getContext(), touchListener, legendTextColor, layoutWidth, layoutHeight, layoutHeight + (maxLabelCollisions * dpToPx(30)), glossy);
				addView(s);
				s.setOnDrawComplitedListener(drawCompletedListener);
				s.configure(animate, pieData.get(childIndex), drawSpeed, previousLabelAngle, previousLabelRadius);
			}
		}
		else
		{
			// An index past the end means the chart is complete: taps are enabled and the listener
			// is told. With empty data this happens at once.
			PieSector.touchEnabled = true;
			finished = true;
			if(listener != null) listener.onChartDrawn();
		}
	}
	
	private int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		return (int)(dp * (displayMetrics.density));
	}
	
	public void setOnTouchSectorListener(SectorTouchListener touchSectorListener)
	{
		this.touchSectorListener = touchSectorListener;
	}
	
	public List<PieSlice> getPieData()
	{
		return pieData;
	}
	/**
	 * Set speed of drawing (max 360 - min 1)
	 */
	public void setDrawSpeed(float speed)
	{
		if(speed < 1 || speed > 360) throw new IllegalArgumentException("drawSpeed must more or equal 0 and less or equal 360");
		drawSpeed = speed;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			View v;
			boolean indicator = false;
			for(int i = 0; i < this.getChildCount(); i++)
			{
				v = this.getChildAt(i);
				if(v instanceof PieSector)
				{
					PieSector sector = (PieSector)v;
					// Each sector gets the running result. Once one returns true, later sectors
					// receive true and only slide back if they are already out. The event is not
					// consumed; super's result is returned.
					indicator = sector.handleTouch(ev, indicator);
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
}
