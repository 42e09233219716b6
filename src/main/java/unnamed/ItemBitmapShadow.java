package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

public class ItemBitmapShadow implements DragShadowProvider {

	private ListView listView;
	private Bitmap bitmap;
	private ImageView shadowView;
	private int backgroundColor = 0xFF000000;


	public ItemBitmapShadow(ListView lv) {
		listView = lv;
	}


	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}


	@Override
	public View createFloatView(int position) {
		// Position leaves out headers, so it is shifted to an on-screen child index. A row that
		// isn't visible gives no float view.
		View view = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
		if (view == null) {
			return null;
		}
		// Cleared so the pressed highlight is not captured in the snapshot.
		view.setPressed(false);

		view.setDrawingCacheEnabled(true);
		// Taken before the drawing cache is disabled on the next line.
		bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		// One ImageView is reused for every drag.
		if (shadowView == null) {
			shadowView = new ImageView(listView.getContext());
		}
		shadowView.setBackgroundColor(backgroundColor);
		shadowView.setPadding(0, 0, 0, 0);
		shadowView.setImageBitmap(bitmap);
		return shadowView;
	}


	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView)floatView).setImageDrawable(null);
		// Relies on createFloatView having set the bitmap.
		bitmap.recycle();
		bitmap = null;
	}


	@Override
	public void onDragLocation(View floatView, Point floatPoint, Point touchPoint) {
		// nothing
	}
}
