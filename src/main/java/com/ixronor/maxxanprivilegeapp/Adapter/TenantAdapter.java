/*
 * Shows a list of tenant records in a RecyclerView and lets the user delete one.
 * onCreateViewHolder inflates a row and wraps it in MyHolder. onBindViewHolder fills that row's
 * text fields from the DataTenant at its position and wires the row's delete link. A confirmed
 * delete goes through executeController to a new DelTenantController. The propID field is shared
 * state that every bind rewrites.
 */
package com.ixronor.maxxanprivilegeapp.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Controller.DelTenantController;
import com.ixronor.maxxanprivilegeapp.Data.DataTenant;
import com.ixronor.maxxanprivilegeapp.R;

import java.util.Collections;
import java.util.List;

public class TenantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<DataTenant> data = Collections.emptyList();
    DataTenant current;
    int currentPos=0;
    /**
     * Every onBindViewHolder call rewrites this, so at any moment it holds the prop_id of the row
     * bound most recently.
     */
    String propID;

    private Context context;
    private LayoutInflater inflater;
    /**
     * A fresh controller replaces this on each confirmed delete.
     */
    private DelTenantController mDelTenantTask = null;

    // create constructor to initialize context and data
    public TenantAdapter(Context context, List<DataTenant> data){
        this.context=context;
        inflater= LayoutInflater.from(context);
        // Stores the caller's list reference itself, and binding and getItemCount read that list
        // directly.
        this.data=data;
    }

    // Inflate the layout when viewholder created
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies its layout params.
        View view = inflater.inflate(R.layout.tenant_list_item, parent,false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    // Bind data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Get current position of item in recyclerview to bind data and assign values from list
        final MyHolder myHolder= (MyHolder) holder;
        // RecyclerView supplies a position from 0 to getItemCount() minus one.
        DataTenant current=data.get(position);
        myHolder.tenantID.setText(current.tenant_id);
        myHolder.tenantName.setText(current.tenant_name);
        myHolder.tenantContact.setText(current.tenant_contact);
        myHolder.rentPerMonth.setText(current.rent_per_month);
        myHolder.contractExpiry.setText(current.contract_expiry);
        propID = current.prop_id;

        myHolder.del_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID is read from the row's TextView at tap time, so a recycled holder uses
                // the tenant it currently shows, not the one from its first bind.
                final String currId = myHolder.tenantID.getText().toString();
                new AlertDialog.Builder(TenantAdapter.this.context)
                        .setMessage("Are you sure?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs after the user taps Yes; No just cancels the dialog and
                                // nothing is sent.
                                executeController(currId);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
    }

    public void executeController(String tenantID){
        mDelTenantTask = new DelTenantController(context);
        // Passes the tenant ID first and propID second, and propID is read now, at confirmation,
        // not when this row was bound.
        mDelTenantTask.execute(tenantID,propID);
    }

    // return total item from List
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per holder so each bind reuses them instead of repeating
     * findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tenantName;
        TextView tenantContact;
        TextView tenantID;
        TextView rentPerMonth;
        TextView contractExpiry;
        TextView del_link;

        public MyHolder(View itemView) {
            super(itemView);
            tenantID = (TextView) itemView.findViewById(R.id.tenant_id);
            tenantName = (TextView) itemView.findViewById(R.id.tenant_name);
            tenantContact = (TextView) itemView.findViewById(R.id.tenant_contact);
            rentPerMonth = (TextView) itemView.findViewById(R.id.rentPrice);
            contractExpiry = (TextView) itemView.findViewById(R.id.contract_expiry);
            del_link = (TextView) itemView.findViewById(R.id.del_tenant_link);
        }

    }

}
