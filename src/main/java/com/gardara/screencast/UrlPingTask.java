package com.gardara.screencast;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

//Fetch a Url
public final class UrlPingTask extends AsyncTask<Object, Void, Void> {
    private String url;

    /**
     * Opening the input stream is enough to send the request; the response body is never read, and
     * the stream is closed at once. A null or malformed url is caught and printed.
     */
    @Override
    protected final Void doInBackground(Object... args) {
        try {
            URL u = new URL(this.url);
            URLConnection uc = u.openConnection();
            uc.setDefaultUseCaches( false );
            // Zero means no connect timeout: the call waits until it connects or fails.
            uc.setConnectTimeout( 0 );
            InputStream in = uc.getInputStream();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void setUrl(String str) {
        url=str;
	}
}
