/*
 * Plays the video whose URI string arrives in the "urltoview" intent extra, full screen over a
 * black background, with standard media controls attached and playback started at once.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class playerstatic extends Activity {

@Override
public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        setContentView( R.layout.playerstaticxml );

        final VideoView surface = (VideoView) findViewById( R.id.surface_view );
        MediaController mediaController = new MediaController(this);
        surface.setMediaController(mediaController); 
        String urlVid = "";
        // A missing extra yields null rather than an exception; urlVid stays empty only if reading
        // the intent throws.
        try{urlVid = getIntent().getStringExtra("urltoview");}catch(Exception ex){}
        surface.setVideoURI(Uri.parse(urlVid));
        surface.requestFocus();
        surface.start();
        
}
}
