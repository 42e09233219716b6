/*
 * Builds a square pie chart of entries and can draw it into a bitmap. The constructor totals the
 * entry values, sizes the view from the chartDiametr dimension and sets up the parent's geometry
 * and background. It turns on the gloss layer unless the theme is Theme_ExpManStyle, then
 * getChartBitmap draws the view into a bitmap of the same size.
 */
package psv.apps.expmanager.core.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.ChartEntry;

public class ExpenseIncomeChart extends View_PieChart {
	
	private int backgroundColor;
	private int diameter;
	
	
	public ExpenseIncomeChart(Context context, List<ChartEntry> slices) {
		super(context);
		// The alpha byte is zero, so this white is fully transparent and the background fill
		// leaves the canvas clear.
		backgroundColor = 0xFFFFFF;
		diameter = context.getResources().getDimensionPixelSize(
				R.dimen.chartDiametr);
		int sliceTotalValue = 0;
		for (ChartEntry val : slices)
			sliceTotalValue += val.value;
		setLayoutParams(new ViewGroup.LayoutParams(diameter, diameter));
		this.setGeometry(diameter, diameter, 2, 2, 2, 2);
		this.setSkinParams(backgroundColor);
		this.setData(slices, sliceTotalValue);
		if (Utils.getThemeStyle(context) != R.style.Theme_ExpManStyle)
			setGlosy(true);
		invalidate();

	}
	
	public Bitmap getChartBitmap()
	{
		// The parent paints slices only while its state is 1 and then sets it to 2, so a second
		// call returns a bitmap with no slices.
		Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		this.draw(canvas);
		return bitmap;
	}
}
