package com.music.live;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;
import com.music.live.activity.LaunchActivity;
import com.music.live.activity.MainActivity;
import com.music.live.model.request.RequestEntry;
import com.music.live.tools.RealmTools;
import com.parse.ParseTestReset;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app, for tests: runs the services and activities the app starts (one
 * service instance per class, as Android keeps) and lets the main Looper and the clock go on.
 */
@Config(shadows = AppHost.ShadowTaskStarts.class)
public abstract class AppHost {

    /**
     * One controller per service class, kept in start order. A repeated start reuses the created
     * instance and only delivers a new command.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> mServices = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    /**
     * Start ids count up from 1 across all services for the whole test.
     */
    private int mStartId;
    /** Started activities that are not the app's, such as a share or the permission request. */
    protected final List<Intent> systemScreens = new ArrayList<>();
    /** The app's default Realm, open for the test on the main thread. */
    protected Realm realm;

    @Before
    public void setUpHost() {
        ParseTestReset.shortRetries();
        realm = Realm.getDefaultInstance();
    }

    /** Writes to the app's Realm as the app does. */
    protected void transaction(RealmTools.TransactionListener listener) {
        RealmTools.safeTransaction(realm, listener);
    }

    @After
    public void tearDownHost() {
        // Activities are torn down newest first, the reverse of their start order.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            mActivities.get(i).pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : mServices.values()) {
            service.destroy();
        }
        realm.close();
        // Sticky events and Parse state would otherwise carry into the next test.
        EventBus.getDefault().removeAllStickyEvents();
        ParseTestReset.reset();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        mActivities.add(controller);
        run();
        return controller.get();
    }

    /** Starts the app and waits for its launch preparation and the main screen. */
    protected MainActivity launch() {
        start(LaunchActivity.class);
        // Exactly one entry is expected, so a second launch in the same test passes only if the
        // app still keeps a single successful splash entry.
        await(() -> realm.where(RequestEntry.class).equalTo("type", "SPLASH_REQUEST")
                .equalTo("status", "SUCCESS").count() == 1);
        return await(() -> activity(MainActivity.class));
    }

    /** The newest running activity of that class, or null. */
    protected <T extends Activity> T activity(Class<T> activityClass) {
        // Searched newest first, so a screen opened again is found before its older instance.
        // Finishing screens are passed over.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (activityClass.isInstance(activity) && !activity.isFinishing()) {
                return activityClass.cast(activity);
            }
        }
        return null;
    }

    /** Runs posted work, started services and started activities until none is left. */
    @SuppressWarnings("unchecked")
    protected void run() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        boolean again = true;
        // Starting a service or an activity can post more work or start more components. The loop
        // therefore ends only after a pass that starts nothing.
        while (again) {
            shadowOf(Looper.getMainLooper()).idle();
            again = false;
            Intent intent;
            while ((intent = application.getNextStartedService()) != null) {
                Class<? extends Service> serviceClass = (Class<? extends Service>) load(intent);
                ServiceController<? extends Service> service = mServices.get(serviceClass);
                if (service == null) {
                    service = Robolectric.buildService(serviceClass).create();
                    mServices.put(serviceClass, service);
                }
                service.withIntent(intent).startCommand(0, ++mStartId);
                again = true;
            }
            while ((intent = application.getNextStartedActivity()) != null) {
                // An intent with no component is not the app's. It is recorded and not built, and
                // it does not trigger another pass.
                if (intent.getComponent() == null) {
                    systemScreens.add(intent);
                    continue;
                }
                mActivities.add(Robolectric.buildActivity((Class<? extends Activity>) load(intent), intent).setup());
                again = true;
            }
        }
    }

    /** The titles a list shows: none while it is hidden, else its rows after a layout pass. */
    protected List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            // Rows exist as children only after a layout pass. Only attached rows are read, so
            // rows outside the list's height are not included.
            list.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    /** Lets time pass, in the app and for real, until the condition holds. */
    protected <T> T await(Callable<T> condition) {
        // Twenty seconds of real time at most. Each pass runs the app's pending work, checks,
        // moves the main Looper clock by 50 ms, and sleeps 20 ms so background threads can
        // progress.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                run();
                T result = condition.call();
                // Any non-null result other than Boolean.FALSE counts, so a condition may return
                // either a flag or the awaited object.
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by a condition fails the test at once instead of being retried.
            throw new AssertionError(e);
        }
        fail("Timed out waiting");
        return null;
    }

    /**
     * The activity manager's part that Robolectric leaves out: activities started as a task
     * stack (as Parse's push receiver does) are started one by one.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowTaskStarts extends ShadowContextImpl {
        @Implementation
        protected int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
            // The intents are started in array order and run() picks them up. The result is always
            // START_SUCCESS.
            for (Intent intent : intents) {
                RuntimeEnvironment.getApplication().startActivity(intent);
            }
            return ActivityManager.START_SUCCESS;
        }
    }

    private static Class<?> load(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's music folder on mounted external storage. */
    protected static File musicDir() {
        // Storage is marked mounted first, so the app treats the folder as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Music Life");
        dir.mkdirs();
        return dir;
    }

    /** Two saved tracks, which a launch restores. */
    protected static File savedTracks() throws Exception {
        File dir = musicDir();
        // The file names are the track ids that a launch restores, which the tests look up.
        writeMp3(new File(dir, "a1f0c2.mp3"), "Northern Lights", "Morning Road");
        writeMp3(new File(dir, "d4a7b3.mp3"), "The Paper Boats", "Harbour Song");
        return dir;
    }

    /** Silent MPEG frames, with an ID3v2 tag when artist and title are given. */
    protected static void writeMp3(File file, String artist, String title) throws Exception {
        File raw = new File(file.getPath() + ".raw");
        // Each frame is 417 bytes: a three-byte header followed by zeros. Writing 100 of them
        // gives 41 700 bytes of audio.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        // An untagged file is written straight to its target. A tagged one is written to a ".raw"
        // sibling first, because mp3agic refuses to save to the file it read from. The tagged copy
        // is saved to the target and the raw file is deleted.
        try (FileOutputStream out = new FileOutputStream(artist == null ? file : raw)) {
            for (int i = 0; i < 100; i++) {
                out.write(frame);
            }
        }
        if (artist != null) {
            Mp3File mp3 = new Mp3File(raw);
            ID3v24Tag tag = new ID3v24Tag();
            tag.setArtist(artist);
            tag.setTitle(title);
            mp3.setId3v2Tag(tag);
            mp3.save(file.getPath());
            raw.delete();
        }
    }
}
