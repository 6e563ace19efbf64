/*
 * Shows DataMaxxanRewards entries as redeem_list_item rows with an ID, name, price and thumbnail.
 * The redeem button opens ItemInfoActivity for that entry. Each bind fills the text views and
 * attaches a listener that passes the shown ID as the "ITEM_ID" extra. It also starts a
 * DownloadImageTask for the first name in the pipe-separated itemImages field, appended to a fixed
 * image folder URL. The task fetches and decodes the image on a background thread and sets it on
 * the thumbnail on the UI thread.
 */
package com.ixronor.maxxanprivilegeapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.maxxanprivilegeapp.Data.DataMaxxanRewards;
import com.ixronor.maxxanprivilegeapp.ItemInfoActivity;
import com.ixronor.maxxanprivilegeapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class MaxxanRewardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount works before assignment. The constructor replaces it
     * with the caller's list by reference.
     */
    List<DataMaxxanRewards> data = Collections.emptyList();
    DataMaxxanRewards current;
    int currentPos = 0;
    String propID;
    private LayoutInflater inflater;
    private Context context;

    //constructor
    public MaxxanRewardsAdapter(Context context, List<DataMaxxanRewards> data) {
        this.context = context;
        // Created once from the context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.redeem_list_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyHolder.
        final MyHolder myHolder = (MyHolder) holder;
        DataMaxxanRewards item = data.get(position);
        myHolder.itemID.setText(item.itemID);
        myHolder.itemName.setText(item.itemName);
        myHolder.itemPrice.setText(item.itemPrice);
        
        // A new listener replaces the old one on every bind. The ID is read from the text view
        // when clicked, so it always matches the item last bound to this recycled row.
        myHolder.redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String item_id = myHolder.itemID.getText().toString();

                Intent in = new Intent(context, ItemInfoActivity.class);
                in.putExtra("ITEM_ID", item_id);
                context.startActivity(in);
            }
        });


        String url = "https://rewards.example/public/admin-panel/images/redeem_item/";
        // split takes a regex, so the pipe is escaped. For "a.jpg|b.jpg" only "a.jpg" is appended.
        // Spaces in the name are not encoded here.
        String[] imageNames = item.itemImages.split("\\|");

        url += imageNames[0];
        // A new task starts on every bind, including rebinds of a recycled row.
        new MaxxanRewardsAdapter.DownloadImageTask(myHolder.itemThumbnail)
                .execute(url);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView itemID;
        TextView itemName;
        TextView itemPrice;
        ImageView itemThumbnail;
        TextView redeemBtn;

        public MyHolder(View itemView) {
            super(itemView);
            itemID = (TextView) itemView.findViewById(R.id.item_id_tv);
            itemName = (TextView) itemView.findViewById(R.id.item_name_tv);
            itemPrice = (TextView) itemView.findViewById(R.id.item_price_tv);
            itemThumbnail = (ImageView) itemView.findViewById(R.id.item_thumbnail_iv);
            redeemBtn = (TextView) itemView.findViewById(R.id.redeem_btn);
        }

    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread, so the
     * network read stays off the main thread.
     */
    protected class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // Any failure, such as a malformed URL or a network error, is printed and leaves logo
            // null. decodeStream also returns null for data it cannot decode.
            try {
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the thumbnail instead of keeping an older image.
            imageView.setImageBitmap(result);
        }
    }


}
