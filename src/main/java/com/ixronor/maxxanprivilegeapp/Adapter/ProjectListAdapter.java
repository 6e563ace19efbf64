/*
 * Lists DataProject entries as project_list_item rows with an ID, name, "Size:" label, price,
 * address and image. Tapping a row opens ProjectInfoActivity with the shown ID as the "PROJECT_ID"
 * extra. Each bind builds an image URL from the first pipe-separated name in projectImage, with
 * spaces percent-encoded, under a fixed folder. It then starts a DownloadImageTask that fetches
 * and decodes the image on a worker thread and sets it on the row's ImageView back on the UI
 * thread.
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

import com.ixronor.maxxanprivilegeapp.Data.DataProject;
import com.ixronor.maxxanprivilegeapp.ProjectInfoActivity;
import com.ixronor.maxxanprivilegeapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * An empty default so getItemCount works. The constructor swaps in the caller's list by
     * reference.
     */
    List<DataProject> data = Collections.emptyList();
    DataProject current;
    int currentPos = 0;
    String propID;
    private LayoutInflater inflater;
    private Context context;

    //constructor
    public ProjectListAdapter(Context context, List<DataProject> data) {
        this.context = context;
        // Created once from the context and reused for every inflated row.
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.project_list_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because MyHolder is the only holder type this adapter creates.
        final MyHolder myHolder = (MyHolder) holder;
        DataProject item = data.get(position);
        myHolder.projectID.setText(item.projectID);
        myHolder.projectName.setText(item.projectName);
        // projectSqft is shown as received after the "Size: " prefix, with no unit or formatting
        // added.
        myHolder.projectSize.setText("Size: "+item.projectSqft);
        myHolder.projectPrice.setText(item.projectPrice);
        myHolder.projectAddr.setText(item.projectAddress);

        // The listener is replaced on every bind. It reads the ID from the text view at click
        // time, so a recycled row opens the project it currently shows.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String project_id = myHolder.projectID.getText().toString();

                Intent in = new Intent(context, ProjectInfoActivity.class);
                in.putExtra("PROJECT_ID", project_id);

                context.startActivity(in);
            }
        });

        // Get First Project Image
        String url = "https://rewards.example/public/admin-panel/images/project_img/";
        // Escaped because split takes a regex. split always returns at least one element, so
        // imageNames[0] exists even without a pipe, and only that first image is used.
        String[] imageNames = item.projectImage.split("\\|");

        // Only spaces are encoded, for example "front view.jpg" becomes "front%20view.jpg". Other
        // characters are appended unchanged.
        imageNames[0] = imageNames[0].replaceAll(" ", "%20");
        url += imageNames[0];


        // Each bind, including a rebind of a recycled row, starts a new download for this row's
        // ImageView.
        new ProjectListAdapter.DownloadImageTask(myHolder.projectImage)
                .execute(url);

    }


    @Override
    public int getItemCount() {
        // Uses the live size of the list held by reference.
        return data.size();
    }

    /**
     * Looks up the row's views once at creation so onBindViewHolder only sets values.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView projectID;
        TextView projectName;
        TextView projectSize;
        TextView projectPrice;
        TextView projectAddr;
        ImageView projectImage;

        public MyHolder(View itemView) {
            super(itemView);
            projectID = (TextView) itemView.findViewById(R.id.projectID);
            projectName = (TextView) itemView.findViewById(R.id.projectName);
            projectSize = (TextView) itemView.findViewById(R.id.projectSize);
            projectPrice = (TextView) itemView.findViewById(R.id.projectPrice);
            projectAddr = (TextView) itemView.findViewById(R.id.projectAddress);
            projectImage = (ImageView)itemView.findViewById(R.id.projectImage);

        }

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, which is the only
     * place the ImageView is touched.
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
            // Any exception from opening or decoding is printed and leaves logo null. decodeStream
            // also yields null for data that is not an image.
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
            // A null result clears the image rather than keeping an older one.
            imageView.setImageBitmap(result);
        }
    }



}
