/*
 * Binds a list of Property objects to rows of the agent_list_item layout in a RecyclerView.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the image and three text views
 * once. onBindViewHolder then copies the image, name, place and agent name of the item at that
 * position into them. The adapter keeps the list reference it was given, so the item count and the
 * contents follow any later changes to that list.
 */
package com.ixronor.maxxanprivilegeapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Property;
import com.ixronor.maxxanprivilegeapp.R;

import java.util.ArrayList;

public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.ViewHolder> {

    private ArrayList<Property> pList;
    private Context mContext;

    /**
     * Package-private, so only classes in the Adapter package can create this adapter.
     */
    AgentAdapter(Context mContext,ArrayList<Property> pList){
        this.mContext = mContext;
        this.pList= pList;
    }

    @NonNull
    @Override
    public AgentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only so the row's layout params resolve. attachToRoot is false
        // because RecyclerView adds the row to itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.agent_list_item,viewGroup,false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull AgentAdapter.ViewHolder viewHolder, int i) {
        final Property property = pList.get(i);
        final ImageView item_image = viewHolder.item_image;
        final TextView item_name = viewHolder.item_name;
        final TextView item_place = viewHolder.item_place;
        final TextView item_agent = viewHolder.item_agent;

        // setImageResource takes a resource id, so getImage must return a drawable id, not a URL
        // or bitmap.
        item_image.setImageResource(property.getImage());
        item_name.setText(property.getName());
        item_place.setText(property.getPlace());
        item_agent.setText(property.getAgentname());

    }

    @Override
    public int getItemCount() {
        // Reads the live list size on every call, so no count is cached.
        return pList.size();
    }


    //Viewholder class
    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * These are looked up once per inflated row and reused each time the row is rebound.
         */
        ImageView item_image;
        TextView item_name;
        TextView item_place;
        TextView item_agent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_image = itemView.findViewById(R.id.property_image);
            item_name = itemView.findViewById(R.id.property_name);
            item_place = itemView.findViewById(R.id.property_address);
            item_agent = itemView.findViewById(R.id.property_agent);
        }
    }
}
