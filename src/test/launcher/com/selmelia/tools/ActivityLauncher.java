package com.selmelia.tools;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The apps' start command (not a test): starts the launcher activity, or -Dactivity=, under Robolectric, types into
 * views (-Dtype=id=text,id2=text2; each as soon as the front screen shows the view), clicks views by id name, or by a
 * text they show (e.g. a list row's: an item click), also in a shown popup window, in order (-Dclick=id1,id2;
 * long:NAME presses long; hold:NAME touches and holds it for the runner's wait, e.g. a record button; swipe:NAME
 * draws a finger leftwards across it; NAME#N is the N-th view with that id that a finger can reach (see below), in the
 * order they are drawn, so a list's hidden views of other rows do not count; BACK presses the back key; type:ID=TEXT
 * types into the view at that step, e.g. into a box the clicks before it opened and filled), grants the permissions a
 * screen asks for, binds the app's services
 * for real and runs the IntentServices it starts (another service that is only started is not run), lets the main
 * looper and background work finish, and prints the view tree of the front activity with the dialogs, the popup and
 * the last toast shown (a toast with its own view: that view's texts). A tap (a click, long:, hold:, swipe:) reaches
 * only a view a finger can: shown, with a size, in no parent without one, and inside its window; on any other it
 * fails, saying why. A plain id goes to the first view with it that a tap reaches, else to the first with it (a list's
 * rows hold the views of every kind of row, hidden but their own). A text goes to the first view showing it that a tap
 * reaches, the text itself shown with a size. The view tree gives each view's place and size on the screen,
 * [x,y wxh] in px, and marks one that a finger cannot reach [not shown]. A screen that finishes gives way to the one
 * below it, which gets its result if it asked for one.
 * -Dscan=TEXT shows TEXT as a QR code to the first screen that opens the camera on its surface (a scanner).
 * A picture asked of the system's gallery, camera or crop is answered as the phone's would: a picture picked, taken
 * or cropped to the size asked. The phone holds three photos (DCIM/Camera) in its media store, which the apps' own album
 * screens list; a tap on a view that takes none (a grid cell's picture) goes to its first parent that does, or its row;
 * a tap on a disabled view does nothing. The phone has a back camera; a video recorded with it (MediaRecorder) is a file of the
 * length recorded, with a plain first frame; a sound recorded with its microphone (AMR), a silent file of that length.
 * -Dlocation=LAT,LNG is where the phone's GPS finds it (WGS-84).
 * -Dshare=FILE starts the launcher activity as another app's share of FILE does (ACTION_SEND with its uri).
 * -Ddebug=KEY (or -Ddebug=file:KEY) sets the boolean preference KEY (in the default preferences, or in file) when the
 * Application's onCreate starts, before the app reads it there, e.g. an app's dev mode.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(shadows = {ActivityLauncher.DebugPreference.class, ActivityLauncher.LastCamera.class, ActivityLauncher.Recorder.class, ActivityLauncher.LoadedPage.class}, qualifiers = "h2000dp")
public class ActivityLauncher {
    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The screens under the front one, each with its controller and the request code of the one above (-1: none). */
    private static final Deque<Object[]> below = new ArrayDeque<>();
    private static final IdentityHashMap<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();
    private static String scan = System.getProperty("scan", "");

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ActivityLauncher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // bindService creates the app's own service and hands its real binder over (Robolectric's option)
        System.setProperty("robolectric.bindRealServices", "true");
        // a phone's shared storage, as the apps expect before they offer pictures or voice, with its photos
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // its root holds DCIM, as on a phone (a file picker lists it)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(null).toPath());
        Pictures.setUp();
        // a phone plays any sound it is given: here each lasts a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // and a back camera that records video
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_HIGH,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_HIGH,
                        android.media.MediaRecorder.OutputFormat.MPEG_4, android.media.MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480,
                        android.media.MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no launcher activity; pass -Dactivity=");
            name = intent.getComponent().getClassName();
            String share = System.getProperty("share", "");
            if (!share.isEmpty()) {
                // another app's share of the file: its send, with the file's uri
                intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share).getAbsoluteFile()));
            }
        } else {
            if (name.startsWith(".")) name = app.getPackageName() + name;
            intent = new Intent().setClassName(app, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        settle();
        Activity activity = front(controller.get());
        System.out.println("== started " + name + " (application " + app.getClass().getName() + ")");
        show(activity);
        List<String> typing = new ArrayList<>(Arrays.asList(split(System.getProperty("type", ""))));
        for (String id : split(System.getProperty("click", ""))) {
            activity = typeAndFront(activity, typing);
            // what was typed, or a list filled late, is laid out (a frame passes) before a tap is measured
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (id.startsWith("type:") && id.contains("=")) {
                // types now, into a field the clicks before have opened (e.g. a reply box that a click fills)
                View field = find(activity, id.substring(5, id.indexOf('=')));
                if (!(field instanceof TextView)) throw new IllegalArgumentException("no view for " + id);
                ((TextView) field).setText(id.substring(id.indexOf('=') + 1));
                System.out.println("== typed " + id.substring(5));
                // a screen the text opens (a watcher's, e.g. an "@" typed) comes to the front, as after -Dtype
                Activity typedIn = activity;
                if ((activity = front(activity)) != typedIn) show(activity);
                continue;
            }
            boolean longPress = id.startsWith("long:");
            boolean swipe = id.startsWith("swipe:");
            boolean hold = id.startsWith("hold:");
            View view = id.equals("BACK") ? null : find(activity, longPress || hold ? id.substring(5) : swipe ? id.substring(6) : id);
            if (id.equals("BACK")) {
                // the back key, as a phone's: a screen may take it in onKeyDown
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else if (view == null) {
                throw new IllegalArgumentException("no view with id " + id);
            } else if (unreached(view) != null) {
                throw new IllegalStateException("a finger cannot tap " + id + ": " + unreached(view));
            } else if (swipe) {
                swipe(activity, view);
            } else if (hold) {
                long down = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
                settle();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            } else {
                click(view, longPress);
            }
            settle();
            runStartedServices();
            activity = front(activity);
            // and those a screen started on the result it got (e.g. an upload of the pictures picked)
            runStartedServices();
            frame(activity.getWindow().getDecorView());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== after click on " + id + " (" + activity.getClass().getName() + ")");
            show(activity);
        }
        activity = typeAndFront(activity, typing);
        if (!typing.isEmpty()) throw new IllegalArgumentException("no view for -Dtype " + typing);
    }

    /** Types as type() does; a screen the text opens (a watcher's, e.g. an "@" typed) comes to the front. */
    private static Activity typeAndFront(Activity activity, List<String> typing) throws Exception {
        int left = typing.size();
        type(activity, typing);
        Activity typedInto = activity;
        if (typing.size() < left && (activity = front(activity)) != typedInto) {
            System.out.println("== after typing (" + activity.getClass().getName() + ")");
            show(activity);
        }
        return activity;
    }

    /** The activity:id pairs typed into: a second text for the same id waits for the next screen that shows it. */
    private static final java.util.Set<String> typedInto = new java.util.HashSet<>();

    /** Types the -Dtype texts whose views the activity (or its dialog) shows, so a text can go to a screen a click opens. */
    private static void type(Activity activity, List<String> typing) {
        for (Iterator<String> it = typing.iterator(); it.hasNext(); ) {
            String pair = it.next();
            int eq = pair.indexOf('=');
            View view = find(activity, pair.substring(0, eq));
            if (view instanceof TextView && typedInto.add(System.identityHashCode(activity) + ":" + pair.substring(0, eq))) {
                ((TextView) view).setText(pair.substring(eq + 1));
                it.remove();
            }
        }
    }

    /**
     * Application.onCreate (empty in the framework, called first by the apps' onCreate): sets the -Ddebug preference;
     * -Darea=CODE is landing built for that area (its R.string.areaType, e.g. wptalk), as AreaPackageConfig answers.
     */
    @Implements(Application.class)
    public static class DebugPreference extends ShadowApplication {
        @RealObject
        private Application application;

        @Implementation
        protected void onCreate() throws ClassNotFoundException {
            String area = System.getProperty("area", "");
            if (!area.isEmpty()) {
                Class<?> areaType = Class.forName(application.getPackageName() + ".enums.AreaTypeEnum");
                org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName(application.getPackageName() + ".utils.AreaPackageConfig"), "currentEnum",
                        org.robolectric.util.ReflectionHelpers.callStaticMethod(areaType, "getAreaType", org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, area)));
            }
            String debug = System.getProperty("debug", "");
            if (debug.isEmpty()) return;
            int colon = debug.indexOf(':');
            String file = colon < 0 ? application.getPackageName() + "_preferences" : debug.substring(0, colon);
            application.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(debug.substring(colon + 1), true).commit();
        }
    }

    private static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    /** -Dlocation=LAT,LNG: the phone's GPS position (WGS-84), which its GPS reports each tenth of a second. */
    private static final String location = System.getProperty("location", "");

    /** Runs the main looper for five seconds of its clock, waiting for background threads that post back to it. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            if (!location.isEmpty()) gps();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The -Dlocation fix, as a phone's GPS gives it (with its height, speed, bearing and the satellites it used), to the location listeners. */
    private static void gps() {
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(location.split(",")[0]));
        fix.setLongitude(Double.parseDouble(location.split(",")[1]));
        fix.setAccuracy(5);
        fix.setAltitude(20);
        fix.setSpeed(0.5f);
        fix.setBearing(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("satellites", 9);
        fix.setExtras(extras);
        Shadows.shadowOf(manager).simulateLocation(fix);
    }

    /**
     * A click (or long press) on the view, or, as a finger's, on its first parent that takes it; a list row that is not
     * clickable itself gets its list's item click.
     */
    private static void click(View view, boolean longPress) {
        // a view that takes no tap itself passes it to its first parent that does, or to its list row
        while (!view.isClickable() && !view.hasOnClickListeners() && !(longPress && view.isLongClickable())
                && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            // as on a phone, a disabled view takes the tap and does nothing (e.g. 完成 with no picture picked)
            System.out.println("== the tapped view is disabled: nothing happens");
            return;
        }
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            if (!longPress) {
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
            }
        } else if (longPress) {
            view.performLongClick();
        } else {
            view.performClick();
        }
    }

    /** A phone's next frame: each shown view's scroll step runs, as drawing runs it, so a drawer slides open and a pager settles. */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A finger drawn leftwards across the view in a tenth of a second, as the screen hands it to the activity. */
    private static void swipe(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.9f;
        float to = at[0] + view.getWidth() * 0.1f;
        long down = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Runs the IntentServices the app started, as the system would, so that their work is done. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() == null) continue;
            Class<?> cls = Class.forName(started.getComponent().getClassName());
            if (!android.app.IntentService.class.isAssignableFrom(cls)) continue;
            System.out.println("== ran " + cls.getName());
            Robolectric.buildService((Class<? extends android.app.Service>) cls, started).create().startCommand(0, 1);
            settle();
        }
    }

    /**
     * The activity started last from this one, if any, built up to resumed (the one it leaves paused); permissions asked
     * for on the way are granted. A finished screen gives way to the one below it, which gets its result.
     */
    private static Activity front(Activity activity) throws Exception {
        grant(activity);
        while (true) {
            Intent next = nextStarted(activity);
            if (next != null && next.getComponent() == null && system(activity, next)) {
                settle();
            } else if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity task = singleTask(cls, activity, next);
                if (task != null) {
                    // a singleTask screen already open: the screens above it finish and it gets the intent
                    while (activity != task) {
                        System.out.println("== " + activity.getClass().getName() + " finished for " + cls.getName());
                        activity.finish();
                        activity = (Activity) below.pop()[0];
                    }
                    controllers.get(activity).newIntent(parcelled(next)).resume();
                    settle();
                    continue;
                }
                System.out.println("== " + activity.getClass().getName() + " started " + cls.getName());
                // a screen that finishes as it starts another is paused too, as the system does
                if (!activity.isFinishing() || activity.isResumed()) controllers.get(activity).pause();
                below.push(new Object[]{activity, requestCode(activity, next)});
                LastCamera.last = null;
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, parcelled(next)).setup();
                activity = controller.get();
                controllers.put(activity, controller);
                settle();
                grant(activity);
                scan(activity);
            } else if (activity.isFinishing() && !below.isEmpty()) {
                Object[] under = below.pop();
                Activity back = (Activity) under[0];
                if (back.isFinishing()) continue;
                System.out.println("== " + activity.getClass().getName() + " finished, back to " + back.getClass().getName());
                if ((Integer) under[1] >= 0) {
                    ShadowActivity shadow = Shadows.shadowOf(activity);
                    Shadows.shadowOf(back).callOnActivityResult((Integer) under[1], shadow.getResultCode(), shadow.getResultIntent());
                }
                controllers.get(back).resume();
                activity = back;
                settle();
            } else {
                return activity;
            }
        }
    }

    /**
     * A picture asked of the system, for a result, that no activity of the app handles (the gallery's pick, the
     * camera, the crop): answered as the system's app would, after the screen paused for it. The pick hands back the
     * newest photo of the media store, the camera and the crop write a picture to the EXTRA_OUTPUT uri, or without one
     * hand it back in the extra "data" (the crop: the one given, made outputX by outputY). Returns false for any other
     * intent.
     */
    private static boolean system(Activity activity, Intent intent) throws Exception {
        String action = String.valueOf(intent.getAction());
        boolean pick = (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))
                && (String.valueOf(intent.getType()).startsWith("image/") || String.valueOf(intent.getData()).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        boolean camera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        boolean crop = action.equals("com.android.camera.action.CROP");
        if (!pick && !camera && !crop || !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) return false;
        int code = requestCode(activity, intent);
        if (code < 0) return false;
        ContentResolver resolver = activity.getContentResolver();
        Intent data = null;
        if (pick) {
            data = new Intent().setData(Pictures.uri(Pictures.files.size()));
        } else {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap in = null;
            if (crop) {
                try (InputStream stream = resolver.openInputStream(intent.getData())) {
                    in = BitmapFactory.decodeStream(stream);
                }
            }
            Bitmap picture = picture(in, intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0));
            if (output != null) {
                try (OutputStream out = resolver.openOutputStream(output)) {
                    out.write(jpeg(picture));
                }
            }
            // without an output uri the picture comes back in the result's extra "data"
            data = output == null ? new Intent().putExtra("data", picture) : crop ? new Intent().setData(output) : null;
        }
        System.out.println("== the system answered " + action + " of " + activity.getClass().getName() + (data != null ? " with " + data.getData() : ""));
        ActivityController<?> controller = controllers.get(activity);
        controller.pause();
        Shadows.shadowOf(activity).callOnActivityResult(code, Activity.RESULT_OK, data);
        if (!activity.isFinishing()) controller.resume();
        return true;
    }

    /** The given picture made width by height, or a plain one (a phone's photo, 400 by 300). */
    private static Bitmap picture(Bitmap in, int width, int height) {
        Bitmap bitmap = in == null ? Bitmap.createBitmap(width > 0 ? width : 400, height > 0 ? height : 300, Bitmap.Config.ARGB_8888)
                : width > 0 && height > 0 ? Bitmap.createScaledBitmap(in, width, height, true) : in;
        if (in == null) bitmap.eraseColor(Color.rgb(120, 160, 200));
        return bitmap;
    }

    private static byte[] jpeg(Bitmap picture) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    /**
     * The phone's media store of pictures: three photos taken with its camera (plain 400 by 300 JPEGs in shared
     * storage, DCIM/Camera, the newest first), answered with the columns a phone's media store has, each with its
     * thumbnail; it holds no video.
     */
    public static class Pictures extends ContentProvider {
        private static final List<File> files = new ArrayList<>();
        private static final List<File> thumbnails = new ArrayList<>();

        /** Puts the photos into shared storage and the provider under the media store's authority. */
        static void setUp() throws Exception {
            Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
            File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
            File small = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), ".thumbnails");
            dir.mkdirs();
            small.mkdirs();
            int[] colors = {Color.rgb(120, 160, 200), Color.rgb(200, 160, 120), Color.rgb(140, 190, 130)};
            for (int i = 0; i < colors.length; i++) {
                File file = new File(dir, "IMG_2026051" + i + "_0930" + i + ".jpg");
                File thumbnail = new File(small, (i + 1) + ".jpg");
                Bitmap photo = picture(null, 0, 0);
                photo.eraseColor(colors[i]);
                try (OutputStream out = new java.io.FileOutputStream(file); OutputStream thumb = new java.io.FileOutputStream(thumbnail)) {
                    out.write(jpeg(photo));
                    thumb.write(jpeg(picture(photo, 96, 72)));
                }
                // taken a minute apart
                file.setLastModified(1778000000000L + i * 60000L);
                files.add(file);
                thumbnails.add(thumbnail);
            }
        }

        /** The uri of the n-th photo (from 1). */
        static Uri uri(int n) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n);
        }

        private static File file(Uri uri) {
            String id = uri.getLastPathSegment();
            int n = uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/") && id.matches("\\d+") ? Integer.parseInt(id) : 0;
            return n > 0 && n <= files.size() ? files.get(n - 1) : null;
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean thumbs = uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            // the newest first, as the apps order them (by date modified, descending)
            for (int i = files.size() - 1; i >= 0; i--) {
                if (!thumbs && !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && file(uri) != files.get(i)) continue;
                File file = files.get(i);
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = thumbs ? (columns[c].equals(MediaStore.Images.Thumbnails.IMAGE_ID) ? (Object) (i + 1)
                            : columns[c].equals(MediaStore.Images.Thumbnails.DATA) ? thumbnails.get(i).getAbsolutePath()
                            : columns[c].equals(MediaStore.Images.Thumbnails.KIND) ? (Object) MediaStore.Images.Thumbnails.MINI_KIND
                            : columns[c].equals(MediaStore.Images.Thumbnails._ID) ? (Object) (i + 1) : null)
                            : column(columns[c], i + 1, file);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** A photo's value in the media store's column, as a phone's holds it (dates in seconds). */
        private static Object column(String column, int id, File file) {
            switch (column) {
                case MediaStore.Images.Media._ID: return id;
                case MediaStore.Images.Media.DATA: return file.getAbsolutePath();
                case MediaStore.Images.Media.DISPLAY_NAME: return file.getName();
                case MediaStore.Images.Media.TITLE: return file.getName().replace(".jpg", "");
                case MediaStore.Images.Media.MIME_TYPE: return "image/jpeg";
                case MediaStore.Images.Media.BUCKET_ID: return String.valueOf(file.getParent().toLowerCase().hashCode());
                case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return file.getParentFile().getName();
                case MediaStore.Images.Media.DATE_ADDED:
                case MediaStore.Images.Media.DATE_MODIFIED: return file.lastModified() / 1000;
                case MediaStore.Images.Media.DATE_TAKEN: return file.lastModified();
                case MediaStore.Images.Media.SIZE: return file.length();
                case MediaStore.Images.Media.ORIENTATION: return 0;
                case MediaStore.Images.Media.WIDTH: return 400;
                case MediaStore.Images.Media.HEIGHT: return 300;
                default: return null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = file(uri);
            if (file == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return file(uri) != null ? "image/jpeg" : null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The intent as a started screen gets it: it passes through the system as a parcel, so the screen gets its own copies of the extras. */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The open instance of cls (the front one or one below) when the manifest gives cls launchMode singleTask; else null. */
    private static Activity singleTask(Class<? extends Activity> cls, Activity front, Intent next) throws Exception {
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
        // an intent with CLEAR_TOP and SINGLE_TOP goes to the open screen as a singleTask one's does
        int clearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if (info.launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK && (next.getFlags() & clearTop) != clearTop) return null;
        if (cls.isInstance(front) && !front.isFinishing()) return front;
        for (Object[] under : below) {
            if (cls.isInstance(under[0]) && !((Activity) under[0]).isFinishing()) return (Activity) under[0];
        }
        return null;
    }

    /** The request code the activity started that intent with, or -1 when it asked for no result. */
    private static int requestCode(Activity activity, Intent started) {
        ShadowActivity.IntentForResult forResult;
        while ((forResult = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (forResult.intent == started) return forResult.requestCode;
        }
        return -1;
    }

    /**
     * Camera.open, remembering the camera opened last, so that -Dscan can show it a code. Like a phone's, the camera
     * also offers a preview of the screen's shape, so that a scanner that maps its crop frame from the screen onto the
     * preview keeps the frame square.
     */
    @Implements(Camera.class)
    public static class LastCamera extends ShadowCamera {
        static Camera last;

        @Implementation
        protected static Camera open() {
            return last = screenSized(ShadowCamera.open());
        }

        @Implementation
        protected static Camera open(int cameraId) {
            return last = screenSized(ShadowCamera.open(cameraId));
        }

        private static Camera screenSized(Camera camera) {
            android.graphics.Point screen = new android.graphics.Point();
            ((android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
            Camera.Parameters parameters = camera.getParameters();
            Shadows.shadowOf(parameters).addSupportedPreviewSize(Math.max(screen.x, screen.y), Math.min(screen.x, screen.y));
            camera.setParameters(parameters);
            return camera;
        }
    }

    /** A page a WebView loads finishes loading, as on the phone: its clients hear it start, progress and finish. */
    @Implements(android.webkit.WebView.class)
    public static class LoadedPage extends org.robolectric.shadows.ShadowWebView {
        @Implementation
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }
    }

    /**
     * MediaRecorder on the phone's camera: a take stopped leaves its file, of the length recorded and a plain first frame;
     * on its microphone alone (AMR): a file of silent AMR frames, 20 ms each, of the length recorded.
     */
    @Implements(android.media.MediaRecorder.class)
    public static class Recorder extends org.robolectric.shadows.ShadowMediaRecorder {
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            String path = getOutputPath();
            if (path == null) return;
            if (getOutputFormat() == android.media.MediaRecorder.OutputFormat.AMR_NB) {
                try (OutputStream out = new java.io.FileOutputStream(path)) {
                    out.write("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                    for (long t = started; t < System.currentTimeMillis(); t += 20) {
                        byte[] frame = new byte[32];
                        frame[0] = 0x3C; // a 12.2 kbit/s frame's header
                        out.write(frame);
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                System.out.println("== the microphone recorded " + path);
                return;
            }
            try (OutputStream out = new java.io.FileOutputStream(path)) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(System.currentTimeMillis() - started));
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, 1, picture(null, getVideoWidth(), getVideoHeight()));
            System.out.println("== the camera recorded " + path);
        }
    }

    /** With -Dscan: the activity's surfaces are created, and the camera it opens there sees the code in its next frame. */
    private static void scan(Activity activity) throws Exception {
        if (scan.isEmpty()) return;
        surfaces(activity.getWindow().getDecorView());
        if (LastCamera.last == null) return;
        Camera.Size size = LastCamera.last.getParameters().getPreviewSize();
        // the code in the middle of the frame, half as high as it, where a scanner's crop frame looks
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(scan, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        System.out.println("== the camera of " + activity.getClass().getName() + " sees " + scan);
        scan = "";
        Shadows.shadowOf(LastCamera.last).invokePreviewCallback(frame);
        settle();
    }

    /** Tells each surface view's callbacks that its surface was created, as the window does once it shows. */
    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i));
    }

    /** Grants the permissions the activity last asked for, as a user allowing them would, and answers it. */
    private static void grant(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) return;
        System.out.println("== granted " + String.join(",", request.requestedPermissions) + " to " + activity.getClass().getName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // an app of target 28 is granted the others of the permission's group that its manifest asks: location's coarse one
        if (Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // as the framework's answer does, so that the next request is not answered at once with nothing
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // the system's dialog pauses the screen; the answer comes before it resumes
        ActivityController<?> controller = controllers.get(activity);
        boolean resumed = controller != null && !activity.isFinishing();
        if (resumed) controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        if (resumed && !activity.isFinishing()) controller.resume();
        settle();
    }

    /** The next activity started from this one, or through the application context. */
    private static Intent nextStarted(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void show(Activity activity) {
        dump(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                dump(dialog.getWindow().getDecorView(), "");
            }
        }
        PopupWindow popup = popup();
        if (popup != null) {
            System.out.println("== popup");
            dump(popup.getContentView(), "");
        }
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("== toast \"" + (text == null && toast.getView() != null ? texts(toast.getView()) : text) + "\"");
    }

    /** The texts of the text views under the view, joined by spaces. */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) texts.add(text);
        }
        return String.join(" ", texts);
    }

    /** Why a finger cannot reach the view (not shown, no size, outside its window), with its place and size; null when it can. */
    private static String unreached(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        boolean inside = android.graphics.Rect.intersects(new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()),
                new android.graphics.Rect(window[0], window[1], window[0] + root.getWidth(), window[1] + root.getHeight()));
        String why = !view.isShown() ? "not shown" : view.getWidth() <= 0 || view.getHeight() <= 0 ? "no size" : !inside ? "outside its window" : null;
        // a parent of no size that clips its children hides them
        for (android.view.ViewParent p = view.getParent(); why == null && p instanceof ViewGroup; p = p.getParent()) {
            ViewGroup parent = (ViewGroup) p;
            if (parent.getClipChildren() && (parent.getWidth() <= 0 || parent.getHeight() <= 0)) why = "in a parent of no size " + place(parent) + ",";
        }
        return why == null ? null : why + " " + place(view);
    }

    /** The view's place and size on the screen, in px: [x,y wxh]. */
    private static String place(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return "[" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + "]";
    }

    /**
     * The view with that id name in the activity or its dialog, or null; a name that is no id (e.g. a list row's text)
     * finds the nearest clickable view around a text view showing it.
     */
    private static View find(Activity a, String idName) {
        int hash = idName.lastIndexOf('#');
        if (hash > 0 && idName.substring(hash + 1).matches("\\d+")) {
            List<View> all = new ArrayList<>();
            withId(a.getWindow().getDecorView(), a.getResources().getIdentifier(idName.substring(0, hash), "id", a.getPackageName()), all);
            // only those a finger can reach count: each row of a list holds the views of every kind of row, hidden but its own
            all.removeIf(v -> unreached(v) != null);
            int n = Integer.parseInt(idName.substring(hash + 1));
            return n <= all.size() ? all.get(n - 1) : null;
        }
        // a number is a text shown (a cell's), not a resource id
        int id = idName.matches("\\d+") ? 0 : a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // the dialog shown last that still shows (one made earlier may be shown after a later one was dismissed)
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) dialog = shown;
        }
        View root = dialog != null ? dialog.getWindow().getDecorView() : null;
        PopupWindow popup = popup();
        View top = popup != null ? popup.getContentView() : null;
        if (id == 0) {
            // a text goes to the first view showing it that a tap reaches, else to the first showing it (whose tap fails)
            for (boolean reached : new boolean[]{true, false}) {
                View v = top == null ? null : tappable(top, idName, reached);
                v = v != null || root == null ? v : tappable(root, idName, reached);
                v = v != null ? v : tappable(a.getWindow().getDecorView(), idName, reached);
                if (v != null || !reached) return v;
            }
        }
        // an id goes to the first view with it that a finger can reach (a list's rows hide the views of other rows),
        // else to the first with it (whose tap fails)
        for (View in : new View[]{top, a.getWindow().getDecorView(), root}) {
            List<View> all = new ArrayList<>();
            if (in != null) withId(in, id, all);
            for (View shown : all) {
                if (unreached(shown) == null) return shown;
            }
        }
        View v = top != null ? top.findViewById(id) : null;
        v = v != null ? v : a.findViewById(id);
        if (v == null && root != null) v = root.findViewById(id);
        return v;
    }

    /** The popup window shown last, while it shows. */
    private static PopupWindow popup() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The views with that id under the view, in the order they are drawn. */
    private static void withId(View view, int id, List<View> found) {
        if (id != 0 && view.getId() == id) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) withId(((ViewGroup) view).getChildAt(i), id, found);
    }

    /**
     * The first view showing the text that a tap reaches, as its first clickable parent or its list row (a row that
     * shows the screen's title again is reached past the title); with reached, only one a finger can reach, with the
     * text itself shown with a size.
     */
    private static View tappable(View view, String text, boolean reached) {
        View v = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (reached && v != null && (unreached(view) != null || unreached(v) != null)) v = null;
        // a text that does not show is none a finger can find: its own view is tapped, and the tap fails
        if (!reached && v != null && unreached(view) != null) v = view;
        for (int i = 0; v == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            v = tappable(((ViewGroup) view).getChildAt(i), text, reached);
        }
        return v;
    }

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        int id = view.getId();
        if (id != View.NO_ID) {
            String idName = "0x" + Integer.toHexString(id);
            if ((id >>> 24) != 0) {
                try { idName = view.getResources().getResourceName(id); } catch (Resources.NotFoundException e) { }
            }
            line.append(" id=").append(idName);
        }
        if (view instanceof TextView) line.append(" text=\"").append(((TextView) view).getText()).append('"');
        line.append(' ').append(place(view));
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        else if (unreached(view) != null) line.append(" [not shown]");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
