/*
 * Supplies the calculator keypad as an adapter over a fixed array of 25 keys, each drawn as a
 * Button. The constructor fixes text size, padding and background from orientation, screen
 * density, tablet status and theme, and getView applies them when it creates a button. Every
 * created button carries its key as its tag and gets the click listener set through
 * setClickListener. That listener must therefore be set before the views are built, because
 * existing buttons keep the listener they were created with.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

public class CalcButtonAdapter extends BaseAdapter {
    /**
     * Array order is position order: getItem and getView both index into it.
     */
    private final CalcButton[] buttons = new CalcButton[]{
            CalcButton.MC, CalcButton.MR, CalcButton.MS, CalcButton.M_ADD, CalcButton.M_REMOVE,
            CalcButton.SEVEN, CalcButton.EIGHT, CalcButton.NINE, CalcButton.CE, CalcButton.C,
            CalcButton.FOUR, CalcButton.FIVE, CalcButton.SIX, CalcButton.DIV, CalcButton.PERCENT,
            CalcButton.ONE, CalcButton.TWO, CalcButton.THREE, CalcButton.MULTIPLY, CalcButton.MINUS,
            CalcButton.SIGN, CalcButton.ZERO, CalcButton.DECIMAL_SEP, CalcButton.PLUS, CalcButton.CALCULATE
    };
    private Context context;
    private int textSize;
    private int padding;
    private final int backgroundRes;
    /**
     * Read only when a new button is created.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public CalcButtonAdapter(Context c) {
        context = c;
        // Display density scale factor; values below 1 mark low-density screens.
        float density = context.getResources().getDisplayMetrics().density;
        // Portrait example: density 0.75 gives text size 20 with 10sp padding, and density 1.0 or
        // above gives 25 with 12sp.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (density < 1) {
                textSize = 20;
                padding = Utils.spToPx(10);
            }
            else {
                padding = Utils.spToPx(12);
                textSize = 25;
            }
        }
        else {
            // Landscape: tablets get text size 27 with 12sp padding. Phones get 19, with 1sp
            // padding below density 1.5 and 3sp from 1.5 up; density 2.0, for example, gives 3sp.
            if (Utils.isTablet(c)) {
                padding = Utils.spToPx(12);
                textSize = 27;
            }
            else {
                textSize = 19;
                if (density < 1.5) {
                    padding = Utils.spToPx(1);
                }
                else {
                    padding = Utils.spToPx(3);
                }
            }
        }
        // Only the Old and Blue themes have their own drawable; every other theme uses the default
        // one.
        switch (Utils.getThemeStyle(c)) {
            case R.style.Theme_ExpManStyle_Old:
                backgroundRes = R.drawable.old_btn;
                break;

            case R.style.Theme_ExpManStyle_Blue:
                backgroundRes = R.drawable.blue_btn;
                break;

            default:
                backgroundRes = R.drawable.calcbutton;
                break;
        }
    }

    @Override
    public int getCount() {
        return buttons.length;
    }

    @Override
    public Object getItem(int position) {
        return buttons[position];
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell keys apart; getItem returns the key
        // itself.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button button;
        // Size, background, colour, listener and tag are set only on newly created buttons. A
        // reused view of the same key only gets its label refreshed below; one of another key is
        // replaced by a new button.
        if (convertView == null || convertView.getTag() != buttons[position]) {
            button = new Button(context);
            button.setTextSize(textSize);
            button.setBackgroundResource(backgroundRes);
            button.setPadding(2, padding, 2, padding);

            // The default branch is listed first but applies to every theme except Blue. It
            // colours numbers green, clear keys red, memory keys light grey and the rest white.
            // Blue makes every label white.
            switch (Utils.getThemeStyle(context)) {
                default:
                    switch (buttons[position].getKind()) {
                        case NUMBER:
                            button.setTextColor(context.getResources().getColor(R.color.green));
                            break;
                        case CLEAR:
                            button.setTextColor(context.getResources().getColor(R.color.red));
                            break;
                        case MEMORYBUFFER:
                            button.setTextColor(context.getResources().getColor(R.color.lightgrey));
                            break;
                        default:
                            button.setTextColor(Color.WHITE);
                            break;
                    }
                    break;

                case R.style.Theme_ExpManStyle_Blue:
                    button.setTextColor(Color.WHITE);
                    break;
            }
            // The listener is captured at creation, so calling setClickListener later affects only
            // buttons created after the call.
            button.setOnClickListener(this.clickListener);
            // The tag is compared on reuse above and read by CalcButtonClickListener to know which
            // key was tapped.
            button.setTag(buttons[position]);
        }
        else {
            button = (Button) convertView;
        }

        // The label is set on every call, including for a reused button.
        button.setText(buttons[position].getSymbol());
        return button;
    }
}
