/*
 * Records the screen into an MP4 file through MediaProjection, and manages floating windows: a
 * draggable shortcut bar, an optional front-camera preview and a start countdown. Clients bind and
 * drive the service through RecorderBinder. Each setter only stores a field, so settings must be
 * given before startRecord, which reads them. startRecord shows the foreground notification and
 * overlays on the calling thread. A worker thread then waits out the countdown, builds the muxer
 * and encoders under a static lock, refreshes the notification once a second, and finishes the
 * file after stopRecord clears the static muxer.
 */
package com.gardara.screencast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.gardara.screencast.encoder.AudioEncoder;
import com.gardara.screencast.encoder.MediaEncoder;
import com.gardara.screencast.encoder.MediaMuxerWrapper;
import com.gardara.screencast.encoder.ScreenEncoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class servicerecorderLollipop extends Service {

    /**
     * One binder per service instance, returned for every bind; it reaches the service only
     * through a weak reference.
     */
    private final IBinder binder = new RecorderBinder(this);
    /**
     * Non-null exactly while a recording session is live. It is created in startRecord and cleared
     * in stopRecord, or in startRecord when it fails to start, always under lock.
     */
    private static volatile MediaMuxerWrapper muxer;

    /**
     * Holds whichever notification was built last; startForegroundNotification,
     * setActionBarShown(true) and updateNotification each replace it.
     */
    Notification notification;
    private String outputPath;
    private String displayPrefix = "";
    private String sizeNumber = "0";
    /**
     * Written each second by the worker from utils.formatDuration and read back through
     * utils.parseTimeToMillis by getElapsedMillis and registerRecording, so the two helpers must
     * agree on one text format.
     */
    private String elapsedText = "00:00";
    private String sizeText = "0 KB";
    /**
     * Filled by setCountdownDelay and 0 until then; values above 1 show the on-screen countdown,
     * while 0 or 1 only make the worker sleep that many seconds.
     */
    int countdownSeconds = 0;
    private int channelIndex = 1;
    private boolean audioEnabled = false;
    private boolean ready = true;

    private String displaySuffix = "";
    private int quality = 0;
    /**
     * When true, every notification built here gets PRIORITY_MIN on releases newer than Jelly
     * Bean.
     */
    private boolean lowPriority = false;
    private boolean showTouches = false;
    private boolean showCameraPreview = false;

    /**
     * Static so the static setCameraOrientation can read the display rotation; it is fetched again
     * from getSystemService before each overlay is added.
     */
    private static WindowManager windowManager;
    private LinearLayout cameraOverlay;
    private VideoView cameraView;

    private SurfaceHolder surfaceHolder;
    /**
     * cameraIndex and cameraId are set by openCamera to the front camera it opened; cameraId falls
     * back to 0 when the default camera is used instead.
     */
    int cameraIndex = 0;
    int cameraId = 0;
    /**
     * Set once a camera has had its preview display attached, and never set back to false
     * afterwards.
     */
    private boolean previewReady = false;
    private boolean previewStarted = false;
    /**
     * Preview size in dp, 110 by 135 unless setPreviewSize changes it; setCameraOverlay swaps the
     * two values in landscape.
     */
    private int previewWidthDp = 110;
    private int previewHeightDp = 135;
    /**
     * Last dragged overlay position in pixels; when both are 0 the overlay is placed at its
     * default bottom-right spot instead.
     */
    private int overlayX = 0;
    private int overlayY = 0;

    private int sizeOption;

    /**
     * Guards creating and clearing muxer, so the worker's setup and stopRecord, which can run on
     * another thread, never interleave.
     */
    private static Object lock = new Object();
    /**
     * Set in onCreate to the most recently created service; teardown paths unregister the receiver
     * through it and the worker reads its content resolver.
     */
    private static Context instance;

    /**
     * Static flag: the worker sets it true on each loop pass while the muxer exists, and it is set
     * false when an encoder stops, when setup fails and after the loop. startRecord refuses to
     * start while it is true.
     */
    private static boolean recording = false;
    private static String status = "";
    private String frameRate;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service if it is killed; the intent can
        // then be null, and it is only logged here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v("TAG", "onBind-> servicerecorderLollipop");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters configReceiver. It is registered only while the camera preview is
        // shown, so unregistering can throw; setCameraOverlay(false) catches that.
        setCameraOverlay(false);
        // actionBar is null once setActionBarShown(false) has run, so the window is removed only
        // while it is still attached.
        if (actionBar != null)
            windowManager.removeView(actionBar);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Puts the service in the foreground with a notification that opens stoprecorder when tapped.
     * setActionBarShown and updateNotification post under the same id, so each replaces the
     * previous one rather than adding another.
     */
    @SuppressWarnings("deprecation")
    public void startForegroundNotification() {

        int icon = R.drawable.notifanim;
        CharSequence tickerText = getString(R.string.notificationText);
        notification = new Notification(icon, tickerText, System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, stoprecorder.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // The placeholder text stays until the worker's first updateNotification, one second after
        // recording begins.
        notification.setLatestEventInfo(this, getString(R.string.notificationText), "00:00 0Kb", contentIntent);
        if (lowPriority) {
            // The priority field is only set on releases newer than Jelly Bean.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                notification.priority = Notification.PRIORITY_MIN;

            }
        }

        startForeground(654254621, notification);
    }

    private Camera camera;
    /**
     * Scales by densityDpi / 160, taking 160 dpi as one pixel per dp. For example, 120 dp at 480
     * dpi gives 120 * 3 = 360 px; callers truncate the result to int.
     */
    private static float dpToPx(float dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (densityDpi / 160f);
    }
    @SuppressWarnings({"unchecked"})
    private Camera openCamera() {
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo;
        try {
            Class cameraClass = Class.forName("android.hardware.Camera");
            Method getNumberOfCameras = cameraClass.getMethod("getNumberOfCameras");
            if (getNumberOfCameras != null) {
                // Static methods are invoked with a null receiver; the count stays 0 if the method
                // is missing, so the loop below never runs.
                cameraCount = (Integer) getNumberOfCameras.invoke(null, (Object[]) null);
            }

            Class cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
            if (cameraInfoClass != null) {
                cameraInfo = (Camera.CameraInfo) cameraInfoClass.newInstance();
            } else {
                cameraInfo = null;
            }
            Field facing = null;
            if (cameraInfo != null) {
                facing = cameraInfo.getClass().getField("facing");
            }
            // Integer.TYPE matches the primitive int parameter of getCameraInfo(int, CameraInfo).
            Method getCameraInfo = cameraClass.getMethod("getCameraInfo", Integer.TYPE, cameraInfoClass);
            if (getCameraInfo != null && cameraInfoClass != null && facing != null) {
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {

                    // Fills the same CameraInfo object in place for each index before its facing
                    // field is read.
                    getCameraInfo.invoke(null, camIdx, cameraInfo);
                    int facingVal = facing.getInt(cameraInfo);
                    if (facingVal == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            Method cameraOpen = cameraClass.getMethod("open", Integer.TYPE);
                            if (cameraOpen != null) {
                                cam = (Camera) cameraOpen.invoke(null, camIdx);
                                cameraIndex = camIdx;
                                cameraId = camIdx;
                            }
                        } catch (RuntimeException e) {
                            Log.e("RECORDER_SERVICE_Lollipop",
                                    "Camera failed to open: " + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
        // Ignore the bad news - it will be handled in the code
        // below
        catch (ClassNotFoundException ignored) {
            Log.e("RECORDER_SERVICE_Lollipop", "ClassNotFoundException" + ignored.getLocalizedMessage());
        } catch (NoSuchMethodException ignored) {
            Log.e("RECORDER_SERVICE_Lollipop", "NoSuchMethodException" + ignored.getLocalizedMessage());
        } catch (NoSuchFieldException ignored) {
            Log.e("RECORDER_SERVICE_Lollipop", "NoSuchFieldException" + ignored.getLocalizedMessage());
        } catch (IllegalAccessException ignored) {
            Log.e("RECORDER_SERVICE_Lollipop", "IllegalAccessException" + ignored.getLocalizedMessage());
        } catch (InvocationTargetException ignored) {
            Log.e("RECORDER_SERVICE_Lollipop", "InvocationTargetException" + ignored.getLocalizedMessage());
        } catch (InstantiationException ignored) {
            Log.e("RECORDER_SERVICE_Lollipop", "InstantiationException" + ignored.getLocalizedMessage());
        } catch (SecurityException ignored) {
            Log.e("RECORDER_SERVICE_Lollipop", "SecurityException" + ignored.getLocalizedMessage());
        }

        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none, so cam can still be null here.
        if (cam == null) {
            // use default camera
            try {
                cameraId = 0;
                cam = Camera.open();
            } catch (RuntimeException e) {
                Log.e("RECORDER_SERVICE_Lollipop", "Camera failed to open: " + e.getLocalizedMessage());
            }
        }


        return cam;
    }
    static int displayOrientation = 0;

    @SuppressWarnings({"unchecked"})
    //sets correct camera orientation according to display rotation
    public static void setCameraOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation returns a Surface.ROTATION_* constant, which the switch turns into degrees.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera image is mirrored, so the sum is subtracted from 360. For example,
            // a sensor at 270 on a display rotated 90 gives (90 + 270) % 360 = 0, then (360 - 0) %
            // 360 = 0.
            displayOrientation = (360 - ((degrees + info.orientation) % 360)) % 360;

        } else {  // back-facing
            // Back camera: for example, a sensor at 90 with the display at rotation 0 gives (90 -
            // 0 + 360) % 360 = 90.
            displayOrientation = (info.orientation - degrees + 360) % 360;

        }

        camera.setDisplayOrientation(displayOrientation);

    }

    /**
     * Rebuilds the camera preview on every configuration change. Both orientation branches do the
     * same work: release the camera, remove the overlay, unregister this receiver, then call
     * setCameraOverlay(true), which sizes the overlay for the new orientation and registers this
     * receiver again.
     */
    public BroadcastReceiver configReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Configuration changes reach only receivers registered in code, which is how
            // setCameraOverlay(true) registers this one.
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                // handle both.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.d("RECORDER_SERVICE_Lollipop", "LANDSCAPE");


                    try {
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        if (cameraOverlay != null) {
                            windowManager.removeView(cameraOverlay);
                        }
                        // Unregistering before setCameraOverlay(true) registers again leaves the
                        // receiver registered once.
                        unregisterReceiver(configReceiver);

                        setCameraOverlay(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("RECORDER_SERVICE_Lollipop", "PORTRAIT");

                    try {
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        if (cameraOverlay != null) {
                            windowManager.removeView(cameraOverlay);
                        }
                        unregisterReceiver(configReceiver);

                        setCameraOverlay(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    };

    int surfaceWidth, surfaceHeight;

    @SuppressWarnings("deprecation")
    SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback(){

        public void surfaceCreated(SurfaceHolder holder) {

        }

        @SuppressWarnings("unused")
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {


            // The old camera is released first, because opening a camera that is still held
            // throws, and openCamera would catch that and fall back.
            if (camera != null)
                camera.release();
            camera = openCamera();
            if (camera != null)
                setCameraOrientation(cameraId, camera);
            surfaceWidth=width;surfaceHeight=height;
            // A preview display needs a live surface; a failure to attach it is logged and shown
            // as a toast, and the preview is not started.
            if (camera != null && surfaceHolder.getSurface() != null) {
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (Throwable t) {
                    Log.e("Preview-surfaceCallback", "Exception in setPreviewDisplay()", t);
                    Toast.makeText(servicerecorderLollipop.this, t.getMessage(), Toast.LENGTH_LONG).
                            show();
                }
                SharedPreferences sharedPreferences = PreferenceManager.
                        getDefaultSharedPreferences(servicerecorderLollipop.this);
                // Flash preference "1" to "4" selects auto, on, off or red-eye, defaulting to "1";
                // any other value leaves the flash mode unchanged.
                String prefFlash = sharedPreferences.getString("flashmode", "1");

                // Each group of settings has its own try, so a device that rejects one setting in
                // setParameters still gets the others applied.
                try {

                    Camera.Parameters params = camera.getParameters();
                    if (
                            prefFlash.compareTo("1") == 0
                            ) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    } else if (
                            prefFlash.compareTo("2") == 0
                            ) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

                    } else if (
                            prefFlash.compareTo("3") == 0
                            ) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else if (
                            prefFlash.compareTo("4") == 0
                            ) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
                    }
                    params.setSceneMode(Camera.Parameters.SCENE_MODE_PORTRAIT);
                    camera.setParameters(params);
                } catch (Exception e) {
                }
                {
                    try {

                        Camera.Parameters params = camera.getParameters();
                        params.setColorEffect(Camera.Parameters.EFFECT_NONE);
                        camera.setParameters(params);
                    } catch (Exception e) {

                    }
                }
                {
                    // Asks for extended-depth-of-field focus; devices that reject it keep their
                    // current focus mode.
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                            Camera.Parameters params = camera.getParameters();
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF);
                            camera.setParameters(params);
                        } else {
                            Camera.Parameters params = camera.getParameters();
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF);
                            camera.setParameters(params);
                        }
                    } catch (Exception e) {

                    }
                }

                previewReady = true;
            }

            // Starts the preview whenever a camera is open and some earlier call has reached the
            // ready state.
            if (previewReady&&camera!=null) {
                {
                    camera.startPreview();
                    previewStarted=true;

                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    @SuppressWarnings("deprecation")
    private void setCameraOverlay(boolean show) {
        if (show) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            registerReceiver(configReceiver, filter);

            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            LayoutInflater inflater;

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cameraOverlay = (LinearLayout) inflater.inflate(R.layout.camera_overlay, null);

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // A TYPE_PHONE window floats above other apps and needs the overlay permission;
            // FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
            final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            // In landscape the dp width and height swap. In portrait on a 1080 x 1920 screen at
            // 480 dpi with 110 x 135 dp: width (110 + 10) * 3 = 360, x = 1080 - 360 - 60 = 660;
            // height (135 + 10) * 3 = 435, y = 1920 - 435 - 120 = 1365.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {


                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                // The non-short-circuit & gives the same result as && here. Only the pair (0, 0)
                // counts as unset, so an overlay dragged exactly to the corner returns to the
                // default spot when it is rebuilt.
                if (overlayX == 0 & overlayY == 0)
                    layoutParams.x = metrics.widthPixels - (int) dpToPx(previewHeightDp + 10, getBaseContext()) - (int) dpToPx(20, getBaseContext());
                else
                    layoutParams.x = overlayX;
                if (overlayX == 0 & overlayY == 0)
                    layoutParams.y = metrics.heightPixels - (int) dpToPx(previewWidthDp + 10, getBaseContext()) - (int) dpToPx(40, getBaseContext());
                else
                    layoutParams.y = overlayY;
                layoutParams.width = (int) dpToPx(previewHeightDp + 10, getBaseContext());
                layoutParams.height = (int) dpToPx(previewWidthDp + 10, getBaseContext());
                layoutParams.alpha = 50;
            } else {


                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                if (overlayX == 0 & overlayY == 0)
                    layoutParams.x = metrics.widthPixels - (int) dpToPx(previewWidthDp + 10, getBaseContext()) - (int) dpToPx(20, getBaseContext());
                else
                    layoutParams.x = overlayX;
                if (overlayX == 0 & overlayY == 0)
                    layoutParams.y = metrics.heightPixels - (int) dpToPx(previewHeightDp + 10, getBaseContext()) - (int) dpToPx(40, getBaseContext());
                else
                    layoutParams.y = overlayY;

                layoutParams.width = (int) dpToPx(previewWidthDp + 10, getBaseContext());
                layoutParams.height = (int) dpToPx(previewHeightDp + 10, getBaseContext());
                layoutParams.alpha = 50;
            }
            cameraView = (VideoView) cameraOverlay.findViewById(R.id.myCameraView);
            cameraView.setAlpha(150);
            ImageView close_button = (ImageView) cameraOverlay.findViewById(R.id.closepreview);
            // The close button tears down the preview the same way setCameraOverlay(false) does,
            // but unregisters first, and then stops a recording that has started.
            close_button.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("unused")
                @Override
                public void onClick(View v) {

                    try {
                        instance.unregisterReceiver(configReceiver);
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        if (cameraOverlay != null)
                            windowManager.removeView(cameraOverlay);
                        // recordingStarted turns true right after the muxer starts, so closing
                        // the preview during a recording also stops it.
                        if (recordingStarted) {
                            stopRecord();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Drag event of the camera overlay.
            cameraOverlay.setOnTouchListener(new View.OnTouchListener() {
                private int startViewX; // layoutParams.x value at action down
                private int startViewY; // layoutParams.y value at action down
                private float startRawX; // event.getRawX value at action down
                private float startRawY; // event.getRawY value at action down

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            startViewX = layoutParams.x;
                            startViewY = layoutParams.y;
                            startRawX = event.getRawX();
                            startRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:

                            layoutParams.x = startViewX + (int) (event.getRawX() - startRawX);

                            layoutParams.y = startViewY + (int) (event.getRawY() - startRawY);
                            overlayX = layoutParams.x;
                            overlayY = layoutParams.y;

                            windowManager.updateViewLayout(cameraOverlay, layoutParams);
                            break;
                        // Other actions are left unconsumed.
                        default:
                            return false;
                    }
                    return true;
                }
            });

            // The callback is attached before addView, so surfaceChanged fires once the window is
            // laid out. The PUSH_BUFFERS type is needed only by very old releases and is ignored
            // on later ones.
            surfaceHolder = cameraView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            windowManager.addView(cameraOverlay, layoutParams);

        } else {
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                instance.
                        unregisterReceiver(configReceiver);
                if (cameraOverlay != null)
                    windowManager.removeView(cameraOverlay);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int resultCode = -1;
    /**
     * Cleared at the start of each startRecord and set by the worker right after muxer.start();
     * the close button checks it to decide whether to stop recording.
     */
    private boolean recordingStarted = false;

    /**
     * With true, posts a foreground notification that opens MainActivity and adds the shortcut bar
     * window if it is not already there. With false, leaves the foreground, which also removes the
     * notification, and removes the bar.
     */
    public void setActionBarShown(boolean show) {

        if (show) {
            int icon = R.drawable.recordservice;

            CharSequence tickerText = getString(R.string.notificationTextgeneral);

            notification = new Notification(icon, tickerText, System.currentTimeMillis());
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            notification.setLatestEventInfo(this, getString(R.string.notificationTextgeneral), "screencast", contentIntent);
            if (lowPriority) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    notification.priority = Notification.PRIORITY_MIN;

                }
            }

            startForeground(654254621, notification);
            actionBarShown = true;
            // The bar is inflated only when absent, so a repeated show call only refreshes the
            // notification.
            if (actionBar == null) {

                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                actionBar = (LinearLayout) inflater.inflate(R.layout.action_bar, null);

                final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);


                params.gravity = Gravity.TOP | Gravity.LEFT;
                // actionBarX and actionBarY survive hiding, so the bar reappears where it was last
                // dragged.
                params.x = actionBarX;
                params.y = actionBarY;
                params.alpha = 50;
                ImageButton buton = (ImageButton) actionBar.findViewById(R.id.btn_exit);
                buton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Sends this action locally so that activities of this app listening
                            // for it can close themselves.
                            LocalBroadcastManager.getInstance(servicerecorderLollipop.this).sendBroadcast(new Intent("com.gardara.screencast.activities.close"));

                            setActionBarShown(false);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                buton = (ImageButton) actionBar.findViewById(R.id.btn_record);
                buton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            LocalBroadcastManager.getInstance(servicerecorderLollipop.this).sendBroadcast(new Intent("com.gardara.screencast.activities.close"));

                            Intent build = new Intent(getBaseContext(), startrecorder.class);
                            // Starting an activity from a service context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            build.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(build);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                buton = (ImageButton) actionBar.findViewById(R.id.btn_setting);
                buton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                            SharedPreferences.Editor spe = sharedPreferences.edit();

                            // Stores checkMinimal as false before opening MainActivity; commit
                            // writes it synchronously.
                            spe.putBoolean("checkMinimal", false);
                            spe.commit();
                            if (actionBarShown)
                                setActionBarShown(false);
                            Intent build = new Intent(getBaseContext(), MainActivity.class);
                            build.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(build);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                buton = (ImageButton) actionBar.findViewById(R.id.btn_mylibrary);
                buton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent build = new Intent(getBaseContext(), Records.class);
                            build.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(build);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                buton = (ImageButton) actionBar.findViewById(R.id.btn_move);
                // Only the move button drags the bar, so the other buttons keep their clicks. The
                // offset arithmetic matches the camera overlay drag.
                buton.setOnTouchListener(new View.OnTouchListener() {
                    private int startViewX; // layoutParams.x value at action
                    // down
                    private int startViewY; // layoutParams.y value at action
                    // down
                    private float startRawX; // event.getRawX value at action
                    // down
                    private float startRawY; // event.getRawY value at action
                    // down

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                try {
                                    startViewX = params.x;
                                    startViewY = params.y;
                                    startRawX = event.getRawX();
                                    startRawY = event.getRawY();
                                } catch (Exception e1) {
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                try {
                                    params.x = startViewX + (int) (event.getRawX() - startRawX);
                                    params.y = startViewY + (int) (event.getRawY() - startRawY);
                                    actionBarX = params.x;
                                    actionBarY = params.y;

                                    windowManager.updateViewLayout(actionBar, params);
                                } catch (Exception e) {
                                }
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });

                windowManager.addView(actionBar, params);
            }
        } else {
            // stopForeground(true) also removes the notification posted under the foreground id.
            stopForeground(true);

            if (actionBar != null) {

                windowManager.removeView(actionBar);
            }
            // Nulling the field makes the next show inflate a new bar.
            actionBar = null;

            actionBarShown = false;
        }
    }

    /**
     * Reports the static flag, which the worker first sets only after the muxer has started and
     * its loop has begun.
     */
    public static boolean isRecording() {

        return recording;
    }

    public static long getFreeSpace() {

        return 0;
    }

    public static long getTotalSpace() {

        return 0;
    }

    private LinearLayout actionBar;
    /**
     * Shared by every encoder. onStopped clears recording and sets status; the worker's loop keys
     * on muxer, so it ends only when stopRecord clears muxer.
     */
    private static final MediaEncoder.EncoderListener encoderListener = new MediaEncoder.EncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            Log.v("RECORDER_SERVICE_Lollipop", "service onPrepared:encoder=" + encoder);


        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            Log.v("RECORDER_SERVICE_Lollipop", "service onStopped:encoder=" + encoder);

            recording = false;
            status = "finalizing...";


        }
    };
    private MediaProjectionManager projectionManager;
    /**
     * Static, so the close button and the binder can both call it. It stops and clears the muxer
     * under the lock, and the worker sees null on its next loop check and does the teardown. It
     * returns true in every case, even if stop threw.
     */
    public static boolean stopRecord() {
        boolean result = true;
        try {

            Log.v("RECORDER_SERVICE_Lollipop", "Service stopRecord:sMuxer=" + muxer);
            synchronized (lock) {
                if (muxer != null) {
                    muxer.stop();

                    muxer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rebuilds the notification as "elapsedText - sizeText" and posts it under the foreground id,
     * so it replaces the current one in place; any error is only printed.
     */
    public void updateNotification() {
        try {
            String not_title = getString(R.string.notificationText);
            String not_text = elapsedText + " - " + sizeText;

            notification = new Notification(R.drawable.notifanim, not_title, System.currentTimeMillis());

            Intent notificationIntent = new Intent(this, stoprecorder.class);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            notification.setLatestEventInfo(this, not_title, not_text, contentIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (lowPriority) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    notification.priority = Notification.PRIORITY_MIN;

                }
            }
            notificationManager.notify(654254621, notification);
        } catch (Exception e1) {
            e1.printStackTrace();

        }
    }

    /**
     * Returns false at once if a recording is running. Otherwise it shows the notification,
     * countdown and overlays on the calling thread, then starts the worker. It returns the static
     * flag as it stands just after the worker starts; the worker sets that flag only once its loop
     * runs.
     */
    public boolean startRecord() {
        if (recording) return false;
        recordingStarted=false;
        if (actionBarShown) {
            // Hiding the bar leaves the foreground; startForegroundNotification re-enters it right
            // after with the recording notification.
            setActionBarShown(false);
        }
        startForegroundNotification();
        // The countdown ticks once a second through a Handler on the calling thread's Looper. For
        // example, with 3 the text shows 3, then 2, 1 and 0 at one, two and three seconds, and
        // posting stops; the worker polls countdown every 300 ms and moves on at 0.
        if (countdownSeconds > 1) {
            countdownAnimation = AnimationUtils.loadAnimation(this, R.anim.timer_scaleup_animation);
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            countdownView = (LinearLayout) inflater.inflate(R.layout.count_down_timer, null);
            countdownText = (TextView) countdownView.findViewById(R.id.countdownText);
            countdownText.setText(String.valueOf(countdownSeconds));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            windowManager.addView(countdownView, params);
            countdown = countdownSeconds;
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    countdownText.startAnimation(countdownAnimation);
                    countdownText.setText(String.valueOf(countdown));
                    if (countdown > 0) //delay again
                        handler.postDelayed(this, 1000); // 1 second
                }
            };
            handler.postDelayed(runnable, 1000); // 1 second
        }
        if (showCameraPreview) {
            setCameraOverlay(true);
        }
        if (showTouches && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // Turns the touch indicator on only when it is currently off; a missing setting reads
            // as 1 and is left alone. The worker writes 0 when the recording ends.
            int isShowingTouches = Settings.System.getInt(getContentResolver(), "show_touches", 1);
            if (isShowingTouches == 0) {

                Settings.System.putInt(getContentResolver(), "show_touches", 1);
            }
        }
        // The worker does the blocking waits, muxer setup, the per-second refresh and the final
        // teardown, so none of it runs on the caller's thread.
        new Thread() {
            public void run() {
                try {
                    if (countdownSeconds > 1) {
                        while (countdown > 0) {

                            Thread.sleep(300);
                        }
                    } else
                        Thread.sleep(countdownSeconds * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
                // The window is removed on the main thread: removing it here races with its drawing there.
                if (countdownView != null) {
                    final View view = countdownView;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            windowManager.removeView(view);
                        }
                    });
                    // The final local keeps the view for the posted removal, so clearing the field
                    // here does not affect it.
                    countdownView = null;
                }
                projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                Log.v("RECORDER_SERVICE_Lollipop", "service startRecord:sMuxer=" + muxer);
                synchronized (lock) {
                    if (muxer == null) {

                        status = "Recording...";
                        // Uses the screen-capture grant stored in RecordingSettings.
                        // getMediaProjection returns null for a result other than OK; muxer then
                        // stays null, the loop below is skipped and the end-of-recording path runs
                        // at once.
                        MediaProjection mediaProjection = projectionManager.getMediaProjection(RecordingSettings.resultCode, RecordingSettings.resultData);
                        if (mediaProjection != null) {
                            // get width and height
                            final DisplayMetrics metrics = getResources().getDisplayMetrics();
                            final int densityDpi = metrics.densityDpi;
                            Log.v("RECORDER_SERVICE_Lollipop", "startRecording:");
                            try {
                                // Each encoder is handed the muxer when it is constructed and is
                                // not kept here. The screen is captured at its current pixel size
                                // and density, and audio is added only when enabled; prepare must
                                // come before start.
                                muxer = new MediaMuxerWrapper(".mp4");

                                new ScreenEncoder(muxer, encoderListener, mediaProjection, metrics.widthPixels, metrics.heightPixels, densityDpi);
                                if (audioEnabled)
                                    new AudioEncoder(muxer, encoderListener);

                                muxer.prepare();
                                muxer.start();
                                recordingStarted=true;
                            } catch (final IOException e) {
                                muxer = null;
                                outputPath = null;
                                mediaProjection.stop();
                                recording = false;
                                Log.e("RECORDER_SERVICE_Lollipop", "service startRecord:", e);
                                stopForeground(true);

                            }
                        }

                    }
                }
                // Elapsed time is counted from after setup, so the countdown is not included.
                long timeStarted = System.currentTimeMillis();
                sizeText = "Starting";
                elapsedText = "recording...";
                while (muxer != null) {
                    try {
                        outputPath = muxer.getPath();
                        recording = true;

                        // The notification shows the values from the previous pass, so the first
                        // update, one second in, reads "recording... - Starting".
                        Thread.sleep(1000);
                        updateNotification();

                        File file = new File(outputPath);
                        try {

                            sizeText = utils.formatFileSize(file.length());
                        } catch (Exception e1) {
                            e1.printStackTrace();

                        }

                        long tempMillis = System.currentTimeMillis() - timeStarted;
                        // The int cast holds durations up to about 24 days of milliseconds.
                        elapsedText = utils.formatDuration((int) tempMillis);

                    } catch (Exception e) {
                        e.printStackTrace();
                        stopForeground(true);

                    }
                }
                // Writes 0 to the touch indicator setting after every recording on these releases.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    Settings.System.putInt(instance.getContentResolver(), "show_touches", 0);
                recording = false;
                try
                {
                    setCameraOverlay(false);
                    String outFile= outputPath;
                    if(outFile==null)
                        outFile="";
                    // A result of 0 from utils.fileExists takes the error path, which opens
                    // MainActivity and shows an error toast; a missing path was turned into ""
                    // just above.
                    if(utils.fileExists(outFile)==0)
                    {
                        Intent build = new Intent(getBaseContext(), MainActivity.class);
                        build.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(build);
                        // toastHandler shows whatever toastMessage holds, so the text is set
                        // before the message is sent; the status bundle is not read.
                        toastMessage="Error during Record!";
                        new Thread() {
                            public void run() {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("status", "ERROR");
                                msg.obj = b;
                                toastHandler.sendMessage(msg);
                            }
                        }.start();

                    }
                    else
                    {
                        // The duration is parsed back from the last elapsed text, so its precision
                        // is whatever formatDuration produced.
                        registerRecording(outFile, utils.parseTimeToMillis(elapsedText));

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    stopForeground(true);}
                stopForeground(true);
            }
        }.start();

        return recording;
    }

    /**
     * Only a non-empty file is entered in MediaStore, under its path, with its duration; the
     * library is then opened. The legacy servicerecorder finishes its recordings here too.
     */
    void registerRecording(String outFile, long durationMillis) {
        File file=new File(outFile);
        long fileLength=file.length();
        // File.length() is 0 for an empty or missing file, and such a recording is skipped without
        // a message.
        if(fileLength>0) {
            ///send toast message result to handler for mainthreadmessage when recording is done
            toastMessage = getString(R.string.success)+"\n" + outFile;
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("status", "SUCCESS");
                    msg.obj = b;
                    toastHandler.sendMessage(msg);
                }
            }.start();
            ///////store video record to media db
            ContentValues values = new ContentValues(6);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            // DATA holds the absolute file path; the URI that insert returns is not kept.
            values.put(MediaStore.MediaColumns.DATA, outFile);
            values.put(MediaStore.MediaColumns.SIZE, fileLength);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DURATION, durationMillis);
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Intent build = new Intent(getBaseContext(), Records.class);
            build.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(build);
        }
    }

    Animation countdownAnimation;
    LinearLayout countdownView;
    /**
     * Volatile because the main-thread runnable decrements it while the worker polls it.
     */
    volatile int countdown;
    TextView countdownText;
    public String getOutputPath() {

        return outputPath;
    }

    /**
     * Parses the text written by the worker; before the first second it parses the placeholder
     * "recording...".
     */
    public long getElapsedMillis() {

        return utils.parseTimeToMillis(elapsedText);
    }

    public void setSizeOption(int n) {

        sizeOption = n;
    }

    public void setFrameRate(String n) {

        frameRate = n;
    }

    public void setBitRate(String n) {
        bitRate = n;
    }

    private String bitRate;

    public void setSoundBitRate(String n) {

        soundBitRate = n;
    }

    private String soundBitRate;

    public void setSamplingRate(String n) {

        samplingRate = n;
    }

    private String samplingRate;

    /**
     * Maps a picker index to seconds. Indexes 0 to 9 give index + 1, so 4 gives 5 s; indexes 10 to
     * 13 give 15, 20, 25 and 30; any other index gives 0, meaning no delay.
     */
    public void setCountdownDelay(int n) {

        countdownSeconds = 0;
        switch (n) {
            case 0:
                countdownSeconds = 1;
                break;
            case 1:
                countdownSeconds = 2;
                break;
            case 2:
                countdownSeconds = 3;
                break;
            case 3:
                countdownSeconds = 4;
                break;
            case 4:
                countdownSeconds = 5;
                break;
            case 5:
                countdownSeconds = 6;
                break;
            case 6:
                countdownSeconds = 7;
                break;
            case 7:
                countdownSeconds = 8;
                break;
            case 8:
                countdownSeconds = 9;
                break;
            case 9:
                countdownSeconds = 10;
                break;
            case 10:
                countdownSeconds = 15;
                break;
            case 11:
                countdownSeconds = 20;
                break;
            case 12:
                countdownSeconds = 25;
                break;
            case 13:
                countdownSeconds = 30;
                break;
            default:
                break;
        }
    }

    public void setAudioEnabled(boolean n) {
        audioEnabled = n;
    }

    public boolean isReady() {

        return ready;
    }

    public int getQuality() {

        return quality;
    }

    public String getDisplayName() {
        return displaySuffix + displayPrefix;
    }

    private int actionBarX = 0;
    private int actionBarY = 0;
    /**
     * Does nothing while the bar is hidden. True makes the bar interactive again; false adds
     * FLAG_NOT_TOUCHABLE so touches pass through to the windows below. Both keep the last dragged
     * position.
     */
    public void updateActionBarLayout(boolean show) {
        if (show) {
            if (actionBar != null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                params.x = actionBarX;
                params.y = actionBarY;
                params.alpha = 50;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                windowManager.updateViewLayout(actionBar, params);
            }
        } else {
            if (actionBar != null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
                params.x = actionBarX;
                params.y = actionBarY;
                params.alpha = 255;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                windowManager.updateViewLayout(actionBar, params);
            }
        }
    }

    public void setLowPriority(boolean enabled) {

        lowPriority = enabled;
    }

    public void setShowTouches(boolean enabled) {

        showTouches = enabled;
    }

    public void setShowCameraPreview(boolean enabled) {

        showCameraPreview = enabled;
    }

    /**
     * Takes sizes in dp; they apply the next time setCameraOverlay(true) builds the window.
     */
    public void setPreviewSize(int width, int height) {

        previewWidthDp = width;
        previewHeightDp = height;
    }

    public void setChannelIndex(int n) {

        channelIndex = n;
    }

    boolean actionBarShown = false;

    /**
     * Forwards each call to the service. The weak reference keeps a binder held by clients from
     * keeping a destroyed service alive, so it must only be used while the service exists, or
     * get() returns null and the call throws.
     */
    static final class RecorderBinder extends RecorderLollipopInterface.RecorderLollipopStub {
        WeakReference<servicerecorderLollipop> serviceRef;

        RecorderBinder(servicerecorderLollipop service) {
            serviceRef = new WeakReference<servicerecorderLollipop>(service);

        }


        @Override
        public void start3() throws RemoteException {
        }

        @Override
        public boolean isRecording() throws RemoteException {

            // Calls the static isRecording through the instance.
            return serviceRef.get().isRecording();
        }

        @Override
        public void startRecord() throws RemoteException {
            serviceRef.get().startRecord();
        }

        @Override
        public boolean stopRecord() throws RemoteException {

            return serviceRef.get().stopRecord();
        }

        @Override
        public String getFilePath() throws RemoteException {

            return serviceRef.get().getOutputPath();
        }

        @Override
        public long getDuration() throws RemoteException {

            return serviceRef.get().getFreeSpace();
        }

        @Override
        public long getElapsedMillis() throws RemoteException {

            return serviceRef.get().getElapsedMillis();
        }

        @Override
        public long getTimestamp() throws RemoteException {

            return serviceRef.get().getTotalSpace();
        }

        @Override
        public void setFrameRate(String frameRate) throws RemoteException {

            serviceRef.get().setFrameRate(frameRate);
        }

        @Override
        public void setSizeOption(int sizeOption) throws RemoteException {
            serviceRef.get().setSizeOption(sizeOption);
        }

        @Override
        public void setBitRate(String bitRate) throws RemoteException {
            serviceRef.get().setBitRate(bitRate);
        }

        @Override
        public void setAudioEnabled(boolean enabled) throws RemoteException {
            serviceRef.get().setAudioEnabled(enabled);
        }

        @Override
        public boolean isRunning() throws RemoteException {

            return serviceRef.get().isReady();
        }

        @Override
        public int getState() throws RemoteException {

            return serviceRef.get().getQuality();
        }

        @Override
        public String getStatus() throws RemoteException {
            return serviceRef.get().getDisplayName();
        }

        @Override
        public void startForegroundNotification() throws RemoteException {

            serviceRef.get().startForegroundNotification();
        }

        @Override
        public void setCountdownDelay(int delayIndex) throws RemoteException {
            serviceRef.get().setCountdownDelay(delayIndex);
        }

        @Override
        public void setLowPriority(boolean enabled) throws RemoteException {
            serviceRef.get().setLowPriority(enabled);
        }

        @Override
        public void setShowCameraPreview(boolean enabled) throws RemoteException {
            serviceRef.get().setShowCameraPreview(enabled);
        }

        @Override
        public void setPreviewSize(int w, int h) throws RemoteException {

            serviceRef.get().setPreviewSize(w, h);
        }

        @Override
        public void setSoundBitRate(String soundBitRate) throws RemoteException {
            serviceRef.get().setSoundBitRate(soundBitRate);
        }

        @Override
        public void setSamplingRate(String samplingRate) throws RemoteException {

            serviceRef.get().setSamplingRate(samplingRate);
        }

        @Override
        public void setChannelIndex(int channelIndex) throws RemoteException {
            serviceRef.get().setChannelIndex(channelIndex);
        }

        @Override
        public void setShowTouches(boolean enabled) throws RemoteException {
            serviceRef.get().setShowTouches(enabled);
        }

        @Override
        public void setActionBarShown(boolean show) throws RemoteException {
            serviceRef.get().setActionBarShown(show);
        }

        @Override
        public boolean isActionBarShown() throws RemoteException {

            // Reads the field directly, with no view check.
            return serviceRef.get().actionBarShown;
        }

        @Override
        public void updateActionBarLayout(boolean show) throws RemoteException {

            serviceRef.get().updateActionBarLayout(show);
        }
    }

    /**
     * Created with the service instance, so it is bound to the main thread's Looper and the toast
     * is shown there.
     */
    Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Written by worker threads just before a message is sent to toastHandler.
     */
    String toastMessage = "";
}
