/*
 * Shows DataRenovationList entries as renovation_item rows, each with a company name, phone number
 * and location. Unlike the other adapters, rows have no click handling and no image download.
 * Binding only copies three strings into views that MyHolder looks up once per inflated row. The
 * list is held by reference, so changes to it appear after the adapter is notified.
 */
package com.ixronor.maxxanprivilegeapp.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Data.DataRenovationList;
import com.ixronor.maxxanprivilegeapp.R;

import java.util.Collections;
import java.util.List;

public class RenovationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An empty default, replaced in the constructor by the caller's list.
     */
    List<DataRenovationList> data = Collections.emptyList();
    DataRenovationList current;
    int currentPos = 0;
    String propID;
    private LayoutInflater inflater;
    private Context context;

    //constructor
    public RenovationAdapter(Context context, List<DataRenovationList> data) {
        this.context = context;
        // Inflater built once from the context and reused in onCreateViewHolder.
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.renovation_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MyHolder.
        final MyHolder myHolder = (MyHolder) holder;
        DataRenovationList item = data.get(position);

        // The strings are set as received, with no formatting of the phone number or location.
        myHolder.companyName.setText(item.rnv_companyName);
        myHolder.phoneNo.setText(item.rnv_phoneNo);
        myHolder.location.setText(item.rnv_location);
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size on every call.
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView companyName;
        TextView phoneNo;
        TextView location;


        public MyHolder(View itemView) {
            super(itemView);

            companyName = (TextView) itemView.findViewById(R.id.company_name);
            phoneNo = (TextView) itemView.findViewById(R.id.phone_no);
            location = (TextView) itemView.findViewById(R.id.location);


        }

    }
}
