/*
 * Lists DataNewsFeed entries as news_feed_item rows with an ID, title, sender/time line, content
 * and image. Tapping anywhere on a row opens NewsFeedActivity with the shown ID as the "NEWS_ID"
 * extra. Each bind builds the image URL from the first pipe-separated name in newsImageURL, with
 * spaces encoded. It then starts a DownloadImageTask that decodes the image in the background and
 * sets it on the row's ImageView on the UI thread.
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

import com.ixronor.maxxanprivilegeapp.Data.DataNewsFeed;
import com.ixronor.maxxanprivilegeapp.NewsFeedActivity;
import com.ixronor.maxxanprivilegeapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class NewsFeedAdapter   extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An empty default until the constructor stores the caller's list. Count and contents then
     * track that list.
     */
    List<DataNewsFeed> data = Collections.emptyList();
    DataNewsFeed current;
    int currentPos = 0;
    String propID;
    private LayoutInflater inflater;
    private Context context;

    //constructor
    public NewsFeedAdapter(Context context, List<DataNewsFeed> data) {
        this.context = context;
        // Built once and reused by onCreateViewHolder.
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.news_feed_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyHolder rows.
        final MyHolder myHolder = (MyHolder) holder;
        DataNewsFeed item = data.get(position);
        myHolder.newsID.setText(item.newsID);
        myHolder.newsTitle.setText(item.newsTitle);

        // Sender and creation time are inserted as received, with no date formatting.
        String createdDate = "Created by " + item.newsSender + " at " + item.newsCreatedAt;
        myHolder.newsDetail.setText(createdDate);
        myHolder.newsContent.setText(item.newsContent);

        // The whole row is clickable, and the listener is replaced on each bind. The ID comes from
        // the text view at click time, so it matches the item currently bound.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newsID = myHolder.newsID.getText().toString();

                Intent in = new Intent(context, NewsFeedActivity.class);
                in.putExtra("NEWS_ID", newsID);
                context.startActivity(in);
            }
        });

        // Get News Image
        String url = "https://rewards.example/public/admin-panel/images/news_feed/";
        // The pipe is escaped because split treats its argument as a regex. Only the first name is
        // used.
        String[] imageNames = item.newsImageURL.split("\\|");

        // Only spaces are percent-encoded, so "my pic.jpg" becomes "my%20pic.jpg". Other reserved
        // characters pass through unchanged.
        imageNames[0] = imageNames[0].replaceAll(" ", "%20");
        url += imageNames[0];


        // A fresh background download is started on every bind of the row.
        new NewsFeedAdapter.DownloadImageTask(myHolder.newsImage)
                .execute(url);

    }

    @Override
    public int getItemCount() {
        // Reflects the current size of the list held by reference.
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView newsID;
        TextView newsTitle;
        TextView newsDetail;
        TextView newsContent;
        ImageView newsImage;

        public MyHolder(View itemView) {
            super(itemView);
            newsID = (TextView) itemView.findViewById(R.id.newsID);
            newsTitle = (TextView) itemView.findViewById(R.id.newsTitle);
            newsDetail = (TextView) itemView.findViewById(R.id.newsDetail);
            newsContent = (TextView) itemView.findViewById(R.id.newsContent);
            newsImage = (ImageView) itemView.findViewById(R.id.newsImage);
        }

    }

    /**
     * Same download pattern as the other adapters. The worker thread fetches and decodes, and the
     * UI thread sets the bitmap.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // Any exception during open or decode is printed and the task yields null.
            // decodeStream also returns null for undecodable data.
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
            // A null bitmap clears the ImageView.
            imageView.setImageBitmap(result);
        }
    }

}
