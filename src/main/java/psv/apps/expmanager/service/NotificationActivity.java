/*
 * Shows the details of a scheduled operation that a notification was raised for, reading the date,
 * type, source, destination, amount, sum and comment from the launching intent's extras into the
 * notification layout and wiring its OK button. The extras come from NotificationReciever, which
 * copies the ones ExpManTaskService put on the alarm.
 */
package psv.apps.expmanager.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.OkButtonListener;

public class NotificationActivity extends Activity{

	public Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is set before setContentView so that the inflated views pick it up.
		setTheme(Utils.getThemeStyle(this));
		
		setContentView(R.layout.notification);
		activity = this;
		
		TextView dateTV = (TextView) findViewById(R.id.NotDate);
		TextView typeTV = (TextView) findViewById(R.id.NotType);
		TextView sourceTV = (TextView) findViewById(R.id.NotSource);
		TextView destTV = (TextView) findViewById(R.id.NotDest);
		TextView quantTV = (TextView) findViewById(R.id.NotQuant);
		TextView sumTV = (TextView) findViewById(R.id.NotSum);
		TextView commentTV = (TextView) findViewById(R.id.NotComment);
		
    	Intent notificatonInt = getIntent();
    	
    	// Expects the intent to carry extras; any key that is absent reads as null, and its
    	// TextView is left blank.
    	Bundle extras = notificatonInt.getExtras();
    	
    	String date = extras.getString("psv.apps.expmanager.Date");
    	String type = extras.getString("psv.apps.expmanager.Type");
    	String source = extras.getString("psv.apps.expmanager.Source");
    	String destint = extras.getString("psv.apps.expmanager.Destin");
    	String quant = extras.getString("psv.apps.expmanager.Quantity");
    	String sum = extras.getString("psv.apps.expmanager.Sum");
    	String comment = extras.getString("psv.apps.expmanager.Comment");
    	
    	dateTV.setText(date);
    	typeTV.setText(type);
    	sourceTV.setText(source);
    	destTV.setText(destint);
    	quantTV.setText(quant);
    	sumTV.setText(sum);
    	commentTV.setText(comment);
    	
    	findViewById(R.id.NotOkBut).setOnClickListener(new OkButtonListener(this));
	}

}
