/*
 * Shows DataPointsHistory entries as history_list rows with a description and a signed points
 * amount. The amount's color and the visibility of an expiry date depend on whether points is
 * positive. The entry date is split by position from a "YYYY-MM-DD ..." string into a day number
 * and a "Mon YY" label. The helper month maps a two-digit month to a name, and rearrangeExpDate
 * reorders the expiry date to day/month/year.
 */
package com.ixronor.maxxanprivilegeapp.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Data.DataPointsHistory;
import com.ixronor.maxxanprivilegeapp.R;

import java.util.Collections;
import java.util.List;

public class PointsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * An empty default, replaced by the constructor's list by reference.
     */
    List<DataPointsHistory> data = Collections.emptyList();
    DataPointsHistory current;
    int currentPos = 0;
    String propID;
    private LayoutInflater inflater;
    private Context context;

    //constructor
    public PointsHistoryAdapter(Context context, List<DataPointsHistory> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.history_list, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MyHolder.
        final MyHolder myHolder = (MyHolder) holder;
        DataPointsHistory item = data.get(position);

        myHolder.description.setText(item.pointsDescription);

        // parseInt throws NumberFormatException for non-integer text such as "10.5". Zero falls
        // into the else branch, so it shows without a plus sign and without an expiry date.
        if (Integer.parseInt(item.points) > 0){
            // The plus is added only for gains because negative values already carry their minus
            // sign.
            myHolder.points.setText("+"+item.points);
            myHolder.points.setTextColor(Color.parseColor("#5f9116"));

            // Visibility is set in both branches because rows are recycled. Otherwise a row reused
            // from a gain would keep showing its expiry date.
            myHolder.expiry_date.setVisibility(View.VISIBLE);
            myHolder.expiry_date.setText(rearrangeExpDate(item.pointsExpDate));
        }else{
            myHolder.points.setText(item.points);
            myHolder.points.setTextColor(Color.parseColor("#c2741a"));

            myHolder.expiry_date.setVisibility(View.GONE);
        }
        // With "YYYY-MM-DD hh:mm" the parts are ["YYYY", "MM", "DD hh:mm"]. Splitting the third
        // part on a space leaves "DD" first. A string with fewer than three dash-separated parts
        // throws ArrayIndexOutOfBoundsException.
        String[] dateArr = item.pointsDate.split("-");

        String[] dayArr = dateArr[2].split(" ");

        // last two digits of the year
        String yearChar = dateArr[0].substring(2, 4);
        // The day keeps any leading zero, so "07" shows as "07".
        myHolder.date_no.setText(dayArr[0]);
        // month returns an empty string for anything other than "01" to "12", such as "3", which
        // leaves the label as " YY".
        myHolder.date_month.setText(month(dateArr[1]) + " " + yearChar );


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the five text views of a history_list row so binding avoids repeated lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView points;
        TextView date_no;
        TextView date_month;
        TextView expiry_date;


        public MyHolder(View itemView) {
            super(itemView);

            description = (TextView) itemView.findViewById(R.id.description);
            points = (TextView) itemView.findViewById(R.id.points2);
            date_no = (TextView) itemView.findViewById(R.id.date_no);
            date_month = (TextView) itemView.findViewById(R.id.date_month);
            expiry_date = (TextView) itemView.findViewById(R.id.exp_date);

        }

    }
    /**
     * Exact string match on a zero-padded month number. June and July are spelled in full, while
     * the others are three letters.
     */
    private String month(String month_num){
        String month = "";
        switch(month_num){
            case "01":
                month = "Jan";
                break;
            case "02":
                month = "Feb";
                break;
            case "03":
                month = "Mar";
                break;
            case "04":
                month = "Apr";
                break;
            case "05":
                month = "May";
                break;
            case "06":
                month = "June";
                break;
            case "07":
                month = "July";
                break;
            case "08":
                month = "Aug";
                break;
            case "09":
                month = "Sep";
                break;
            case "10":
                month = "Oct";
                break;
            case "11":
                month = "Nov";
                break;
            case "12":
                month = "Dec";
                break;
        }
        return month;
    }

    /**
     * Reorders "YYYY-MM-DD" to "DD/MM/YYYY". Anything after the day in the third part is kept, and
     * fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private String rearrangeExpDate(String inputDate){
        String[] inputDateData =  inputDate.split("-");
        String date = inputDateData[2] + "/" + inputDateData[1] + "/" + inputDateData[0];

        return date;
    }
}
