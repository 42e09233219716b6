/*
 * Binds a flat, ordered list of report entries to rows, where a level 0 entry heads a group and
 * deeper levels are indented children beneath it. Before drawing, computeMaxSums scans each group
 * for its largest absolute sum or plan sum. getView then sizes the sum and plan bars as
 * percentages of that maximum, so bar lengths compare only within a group. The flags map decides
 * whether the sum and quantity columns show, and view type 1 draws headers in bold.
 * notifyDataSetChanged recomputes the maxima, so code that changes the shared list should call it
 * before the rows are redrawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

public class ReportAdapter extends ArrayAdapter {
    private List<ReportEntry> items;
    private LayoutInflater inflater;
    /**
     * Left padding added per nesting level, in pixels converted from 8 dp.
     */
    private int indentWidth;
    /**
     * Column switches read under the keys "sum" and "quantity"; getView unboxes both values, so
     * both keys are expected to be present.
     */
    private HashMap<String, Boolean> flags;
    /**
     * Group maxima keyed by currencyId, rebuilt by computeMaxSums.
     */
    private SparseArray<Double> maxSums;

    /**
     * Reads from the adapter's own list; the superclass is given no objects, so its internal
     * storage stays empty.
     */
    public Object getItem(int position) {
        return getReportItem(position);
    }

    public ReportAdapter(Context context, HashMap<String, Boolean> flags, List<ReportEntry> items) {
        super(context, R.layout.report_row);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.flags = flags;
        maxSums = new SparseArray<>();
        indentWidth = Utils.dpToPx(8);
        // Maxima must exist before the first getView, because bar weights divide by them.
        computeMaxSums();
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputed before the super call so that rows redrawn by it use the current maxima.
        computeMaxSums();
        super.notifyDataSetChanged();
    }

    // For every top-level entry, stores the largest absolute sum or plan sum of its group.
    private void computeMaxSums() {
        maxSums.clear();
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            ReportEntry report = items.get(i);
            if (report.level == 0) {
                double locMaxSum = 0d;
                // The scan starts at the header itself, so the header's own sum and plan sum count
                // toward the maximum.
                int j = i;
                boolean inGroup = true;
                while (j < itemCount && inGroup) {
                    ReportEntry r = items.get(j);
                    if (j > i) {
                        // The next level 0 entry closes the group; it is not counted here and
                        // starts its own scan in the outer loop.
                        if (r.level == 0) inGroup = false;
                    }
                    // Rows without a "sum" key are skipped entirely, even if they carry a plan
                    // sum. Example: a header with sum -50, a child with sum 30 and plan 80 gives a
                    // maximum of 80.
                    if (inGroup && r.values.containsKey("sum")) {
                        if (Utils.absoluteValue(r.values.get("sum")) > locMaxSum)
                            locMaxSum = Utils.absoluteValue(r.values.get("sum"));
                        if (Utils.absoluteValue(r.values.get("plansum")) > locMaxSum)
                            locMaxSum = Utils.absoluteValue(r.values.get("plansum"));
                    }
                    j++;
                }
                // Stored under the header's currencyId, which every row of the group carries. Two
                // headers with the same currencyId leave only the later maximum.
                maxSums.put(report.currencyId, locMaxSum);

            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 1 marks a header and type 0 a plain row, as decided in getItemViewType.
        int type = getItemViewType(position);

        ReportRowHolder holder;
        // Only new rows are inflated and have their child views looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.report_row, null);
            holder = new ReportRowHolder();
            holder.dimensionField = (TextView) convertView.findViewById(R.id.repDimentiontField);
            holder.sumField = (TextView) convertView.findViewById(R.id.repSumField);
            holder.quantityField = (TextView) convertView.findViewById(R.id.repQuantityField);
            holder.unsignedView = convertView.findViewById(R.id.repUnsignedView);
            holder.unsignedPlanView = convertView.findViewById(R.id.repUnsignedPlanView);
            holder.signedView = convertView.findViewById(R.id.repSignedView);
            holder.signedPlanView = convertView.findViewById(R.id.repSignedPlanView);
            convertView.setTag(holder);
        } else {
            holder = (ReportRowHolder) convertView.getTag();
        }

        ReportEntry currEntry = items.get(position);
        if (currEntry != null) {

            // Example: a level 2 entry gets 5 + 2 × indentWidth pixels of left padding.
            holder.dimensionField.setPadding(5 + indentWidth * currEntry.level, 0, 0, 0);
            holder.dimensionField.setText(currEntry.label);

            switch (type) {
                case 0://ordinary item
                    // The typeface is reset for plain rows too, because a recycled view may
                    // previously have shown a bold header.
                    holder.dimensionField.setTypeface(null, Typeface.NORMAL);

                    break;
                case 1://header item
                    holder.dimensionField.setTypeface(null, Typeface.BOLD);
                    break;
            }

            // Missing keys count as zero, which hides the matching bar.
            double locSum = 0;
            double locSumPlan = 0;
            //Sum bars.
            View sumbaroutview = (View) holder.unsignedView.getParent();
            View plusbaroutview = (View) holder.signedView.getParent();

            if (flags.get("sum")) {

                ((View) holder.sumField.getParent()).setVisibility(View.VISIBLE);

                if (currEntry.values.containsKey("sum"))
                    locSum = currEntry.values.get("sum");
                if (currEntry.values.containsKey("plansum"))
                    locSumPlan = currEntry.values.get("plansum");

                // A zero sum hides both bar containers; otherwise only the container matching the
                // sign stays visible.
                if (locSum == 0d) {
                    sumbaroutview.setVisibility(View.GONE);
                    plusbaroutview.setVisibility(View.GONE);
                } else if (locSum < 0d) {
                    sumbaroutview.setVisibility(View.VISIBLE);
                    plusbaroutview.setVisibility(View.GONE);
                    // The bar has zero width and takes its weight as a percentage of the group
                    // maximum. Example: a sum of -25 with a maximum of 80 gives a weight of 31.25.
                    holder.unsignedView.setLayoutParams(new LinearLayout.LayoutParams
                            (
                               0
                            ,   LinearLayout.LayoutParams.MATCH_PARENT
                            ,   (float)(Utils.absoluteValue(locSum) / maxSums.get(currEntry.currencyId) * 100)
                            ));
                } else {
                    sumbaroutview.setVisibility(View.GONE);
                    plusbaroutview.setVisibility(View.VISIBLE);
                    holder.signedView.setLayoutParams(new LinearLayout.LayoutParams
                            (
                                0
                            , LinearLayout.LayoutParams.MATCH_PARENT
                            , (float)(Utils.absoluteValue(locSum) / maxSums.get(currEntry.currencyId) * 100)
                            ));
                }

                //Plan bars.
                View sumplanbaroutview = (View) holder.unsignedPlanView.getParent();
                View plusplanbaroutview = (View) holder.signedPlanView.getParent();

                // Plan bars follow the same sign and weight rules as sum bars, scaled by the same
                // group maximum.
                if (locSumPlan == 0d) {
                    sumplanbaroutview.setVisibility(View.GONE);
                    plusplanbaroutview.setVisibility(View.GONE);
                } else if (locSumPlan < 0d) {
                    sumplanbaroutview.setVisibility(View.VISIBLE);
                    plusplanbaroutview.setVisibility(View.GONE);
                    holder.unsignedPlanView.setLayoutParams(new LinearLayout.LayoutParams(
                                    0
                            , LinearLayout.LayoutParams.MATCH_PARENT
                            , (float)(Utils.absoluteValue(locSumPlan) / maxSums.get(currEntry.currencyId) * 100)
                            ));
                } else {
                    sumplanbaroutview.setVisibility(View.GONE);
                    plusplanbaroutview.setVisibility(View.VISIBLE);
                    holder.signedPlanView.setLayoutParams(new LinearLayout.LayoutParams(
                                     0
                            , LinearLayout.LayoutParams.MATCH_PARENT
                            , (float)(Utils.absoluteValue(locSumPlan) / maxSums.get(currEntry.currencyId) * 100)
                            ));
                }

                //Bars set. Sums set.
                if (locSumPlan == 0d) {

                    // With no plan, only the bold sum shows, even when it is 0. With a plan, the
                    // plan appears in light grey under the bold sum, or on its own when the actual
                    // sum is zero.
                    holder.sumField.setText(Html.fromHtml("<b>" + Utils.formatAmount(locSum) + "</b>"));
                } else {
                    if (locSum == 0d)
                        holder.sumField.setText(Html.fromHtml("<font color=#dedede>" + Utils.formatAmount(locSumPlan) + "</font>"));
                    else {
                        holder.sumField.setText(Html.fromHtml("<b>" + Utils.formatAmount(locSum) + "</b><br/><font color=#dedede>" + Utils.formatAmount(locSumPlan) + "</font>"));
                    }
                }

            } else {
                // With sums switched off, both sum bar containers and the whole sum column are
                // hidden.
                sumbaroutview.setVisibility(View.GONE);
                plusbaroutview.setVisibility(View.GONE);
                ((View) holder.sumField.getParent()).setVisibility(View.GONE);
            }

            // Quantity shows only when it is switched on and the entry carries a value for it.
            if (flags.get("quantity") && currEntry.values.containsKey("quantity")) {
                holder.quantityField.setVisibility(View.VISIBLE);
                double locq = currEntry.values.get("quantity");
                holder.quantityField.setText(Utils.formatAmount(locq));
            } else {
                holder.quantityField.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    @Override
    public int getItemViewType(int position) {

        // Level 0 maps to type 1 and every other level to type 0, which gives the two types
        // counted by getViewTypeCount.
        int type = 0;
        ReportEntry entry = getReportItem(position);
        switch (entry.level) {
            case 0:
                type = 1;
                break;



        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ReportEntry getReportItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's level, not its position, so all rows at the same level share one
        // id.
        return getReportItem(position).level;
    }
}
