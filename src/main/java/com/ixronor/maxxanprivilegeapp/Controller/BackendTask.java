/*
 * Runs one HTTP request on a background thread and parses the reply as JSON on the main thread.
 * Screens either keep doInBackground, which loads args[0], or override it to call send with form
 * fields; they then implement onAnswer, and showAnswer is their shared toast-and-check step. A
 * null reply means the request failed and is reported once here, so onAnswer only ever receives a
 * parsed object. ImageTask is a separate, simpler task for bitmaps and reports nothing on failure.
 */
package com.ixronor.maxxanprivilegeapp.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the backend off the main thread and hands its JSON answer to onAnswer. The controllers
 * post their form fields and show the answer; screens execute it with the address to load.
 */
public abstract class BackendTask extends AsyncTask<String, Void, String> {

    /**
     * Used on the main thread in onPostExecute, and by subclasses to show toasts and start
     * screens.
     */
    protected Context context;

    public BackendTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... args) {
        // args[0] is the full address, including any query string, and is loaded with no request
        // body.
        return send(args[0]);
    }

    /**
     * Loads the address, or posts the fields to it when some are given (name, value, name,
     * value...). Returns the answer, or null when the backend can't be reached.
     */
    protected String send(String address, String... fields) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
            // With no fields the connection keeps its default GET method. Fields must come in
            // name/value pairs.
            if (fields.length > 0) {
                StringBuilder data = new StringBuilder();
                for (int i = 0; i < fields.length; i += 2) {
                    // A null value is sent as an empty one. For example, the fields ("a", "x y",
                    // "b", null) build a=x+y&b=, because URLEncoder turns spaces into plus signs.
                    String value = fields[i + 1] == null ? "" : fields[i + 1];
                    data.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                            .append("=").append(URLEncoder.encode(value, "UTF-8"));
                }
                con.setRequestMethod("POST");
                // setDoOutput must come before getOutputStream, and the body must be written
                // before getInputStream reads the reply.
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                os.write(data.toString().getBytes("UTF-8"));
                os.close();
            }
            // getInputStream also throws for error statuses such as 404 or 500. Those end in the
            // catch and yield null, just like an unreachable host.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings. Each one is put back as a newline, and trim removes
                // the last.
                sb.append(line).append("\n");
            }
            reader.close();
            con.disconnect();
            return sb.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
            // Null is the failure signal that onPostExecute turns into the "cannot reach" toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the main thread with whatever doInBackground returned.
        if (s == null) {
            Toast.makeText(context, "Cannot reach the server", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A reply that is not a JSON object, or a JSONException thrown inside onAnswer such as
            // a missing key, is only printed. The screen then stays as it was, with no message.
            onAnswer(new JSONObject(s));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onAnswer(JSONObject answer) throws JSONException;

    /** Shows the backend's message and tells whether it did what was asked. */
    protected boolean showAnswer(JSONObject answer) throws JSONException {
        // message is read before success, so a reply without message throws before success is
        // checked.
        Toast.makeText(context, answer.getString("message"), Toast.LENGTH_LONG).show();
        return answer.getBoolean("success");
    }

    /** Loads one image into an ImageView; a failed download leaves it empty. */
    public static class ImageTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;

        public ImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // Runs on the background thread. BitmapFactory returns null for data it cannot
                // decode.
                InputStream is = new URL(urls[0]).openStream();
                Bitmap image = BitmapFactory.decodeStream(is);
                is.close();
                return image;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, from a network or a decode failure, leaves the view without an image.
            imageView.setImageBitmap(result);
        }
    }
}
