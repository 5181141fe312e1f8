/*
 * Sets up a simulated Android device for Robolectric tests and writes real media files into its
 * external storage. start registers the media store provider, reports a connected Wi-Fi network,
 * gives the shadow media player durations taken from real files, and starts the local frames
 * server that plain HTTP traffic is proxied to. stop undoes the server and the process-wide proxy
 * settings, so each test's setUp and tearDown must pair them. The photo, audio and video helpers
 * write files into a folder under external storage, and contentUri finds such a file again in the
 * provider by its path.
 */
package com.callelix.imageslideshowmaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;

import com.frameshost.standin.FramesServer;
import com.mediastore.standin.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Test host helper: does the device's part (media store, network, media player, frames server, started services). */
public class DeviceHost {

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered under "media", the authority of MediaStore content uris, so
        // content resolver queries on those uris reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi one, so app code that checks connectivity goes
        // ahead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Reads the player's private dataSource field. A "file:" uri is turned into its path,
            // and any other string is used as it stands.
            String s = ReflectionHelpers.getField(source, "dataSource");
            File f = new File(s.startsWith("file:") ? Uri.parse(s).getPath() : s);
            // Sources that are no file (descriptors, content uris) play for a fixed 10 s.
            return new ShadowMediaPlayer.MediaInfo(f.isFile() ? MediaStoreProvider.durationMs(f) : 10000, 0);
        });
        // start(0) returns the port the server listens on, and that port then becomes the HTTP
        // proxy port.
        int port = FramesServer.start(0);
        // These JVM-wide properties send plain http URL connections through the local server, so
        // requests to any http host are answered locally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /**
     * Clears the proxy properties so a later test in the same JVM does not reach a stopped server.
     */
    public static void stop() {
        FramesServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Writes a solid-colour JPEG at quality 90 and overwrites any earlier file of that name. An IO
     * failure is rethrown unchecked so the test fails.
     */
    public static File photo(String folder, String name, int width, int height, int color) {
        File f = file(folder, name);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    public static File audio(String folder, String name, int seconds) {
        File f = file(folder, name);
        // Generates a 440 Hz sine tone of the given length, and ffmpeg picks the container from
        // the file extension.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, f.getPath());
        return f;
    }

    public static File video(String folder, String name, int seconds) {
        File f = file(folder, name);
        // Generates a 320x240, 25 fps test pattern encoded as H.264 in yuv420p.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", f.getPath());
        return f;
    }

    /** The media store uri of the file (images, video or audio by its extension). */
    public static String contentUri(File f) {
        // The table is chosen by the lowercased extension: "Clip.MP4" goes to video, ".mp3",
        // ".m4a" and ".wav" go to audio, and everything else goes to images.
        String n = f.getName().toLowerCase();
        Uri base = n.endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : n.matches(".*\\.(mp3|m4a|wav)") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks up the row whose _data column equals the absolute path and appends its _id to the
        // table uri, giving for example ".../images/media/7".
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(base,
                new String[]{"_id"}, "_data=?", new String[]{f.getAbsolutePath()}, null)) {
            // A file the provider does not list fails at once, rather than yielding a uri that
            // points nowhere.
            if (!c.moveToFirst()) throw new IllegalStateException("not in the media store: " + f);
            return Uri.withAppendedPath(base, c.getString(0)).toString();
        }
    }

    /** Checks that the activity's wake lock, the latest made, is held while it is resumed and only then. */
    public static void checkWakeLockHeldWhileResumed(ActivityController<?> controller) {
        // This must be called while the activity is resumed, and its lock must be the latest one
        // created.
        PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wl.isHeld());
        controller.pause();
        assertFalse(wl.isHeld());
        controller.resume();
        assertTrue(wl.isHeld());
    }

    /**
     * The raw casts are checked at runtime only by isAssignableFrom and by the build call.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent i;
        // Drains the queue of started-service intents. Services started while one is handled also
        // run, because the loop only ends when the queue is empty.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> c = Class.forName(i.getComponent().getClassName());
                // An IntentService handles its intent on the calling thread. Any other service
                // gets onStartCommand with flags 0 and start id 1.
                if (IntentService.class.isAssignableFrom(c)) {
                    Robolectric.buildIntentService((Class<IntentService>) c, i).create().handleIntent();
                } else {
                    Robolectric.buildService((Class<Service>) c, i).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Creates the folder if it is missing. The result of mkdirs is ignored, so a folder that
     * already exists is fine.
     */
    private static File file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static void ffmpeg(String... args) {
        // Builds the command "ffmpeg -y -v error" followed by the given arguments. -y overwrites
        // an existing output and -v error limits logging to errors.
        String[] cmd = new String[args.length + 4];
        cmd[0] = "ffmpeg"; cmd[1] = "-y"; cmd[2] = "-v"; cmd[3] = "error";
        System.arraycopy(args, 0, cmd, 4, args.length);
        MediaStoreProvider.run(cmd);
    }
}
