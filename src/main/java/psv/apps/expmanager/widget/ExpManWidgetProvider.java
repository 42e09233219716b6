/*
 * Renders the home-screen widget as a text list of starred accounts with their balances, plus a
 * tap target that opens WidgetContextMenuActivity. The periodic onUpdate and the two app
 * broadcasts for changed operations or widget preferences all take the same path. Each one
 * rebuilds the whole RemoteViews and pushes it to every instance of this provider at once.
 */
package psv.apps.expmanager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.EntityList;

public class ExpManWidgetProvider extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		updateWidget(ctx);
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		if((intent.getAction().equals("psv.app.expmanager.OPERATIONSLIST_CHANGED"))
			|| (intent.getAction().equals("psv.app.expmanager.WIDGET_PREFERENCE_CHANGED")))
		{
			updateWidget(ctx);
		}
		// Every action, matched or not, still reaches the base class, which dispatches onUpdate
		// and the other widget callbacks.
		super.onReceive(ctx, intent);
	}

	private void updateWidget(Context ctx)
	{
		RemoteViews views=buildRemoteViews(ctx);
	    ComponentName w=new ComponentName(ctx, ExpManWidgetProvider.class);
	    AppWidgetManager manager=AppWidgetManager.getInstance(ctx);
	    manager.updateAppWidget(w,views);
	    Log.w("Widget Provider", "Widget updated!");
	}
	
	private RemoteViews buildRemoteViews(Context ctx)
	{
		RemoteViews views=null;
		String atxt="";
		views = new RemoteViews(ctx.getPackageName(), R.layout.widget);
		// When Utils.al reports false, the accounts are not read and the reqadsfree text is shown
		// instead.
		if(Utils.al(ctx))
		{
			EntityList<Account> aList = ExpManApp.getInstance().getDataBase().loadAll(Account.class);
			SharedPreferences p=ctx.getSharedPreferences("psv.apps.expmanwidgetprefs",Context.MODE_PRIVATE);
			Account a;			
			for(int i=0;i<aList.size();i++)
			{
				a=aList.get(i);
				// Stars come from the file that ExpManWidgetProperties writes; an account with no
				// stored key counts as unstarred.
				if(p.getBoolean(String.valueOf(a.getId()),false))
				{
					// One line per starred account, as "name: amount unit". The unit is taken from
					// the currency array at the account's currency id.
					if(atxt.length()>0)atxt+="\n";
					atxt+=a.getName()+": "+Utils.formatAmount(a.getBalance())+" "+
							ctx.getResources().getStringArray(R.array.currensyunitlistview)[a.getCurrencyId()];
				}
			}
			views.setTextViewText(R.id.AccountTextView, atxt);
		}
		else views.setTextViewText(R.id.AccountTextView, ctx.getString(R.string.reqadsfree));
		Intent i = new Intent(ctx, WidgetContextMenuActivity.class);
		// The same flag goes to the menu activity, which uses it to enable or disable its entries.
		i.putExtra("psv.apps.expmanager.AF", Utils.getAl(ctx));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Setting the data to the intent's own URI form puts the extra into the data. filterEquals
		// ignores extras, so this keeps intents with different flag values as distinct
		// PendingIntents.
		i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
		views.setOnClickPendingIntent(R.id.widgetLayout, PendingIntent.getActivity(ctx, 0, i,PendingIntent.FLAG_UPDATE_CURRENT));
		return views;	
	}
}
