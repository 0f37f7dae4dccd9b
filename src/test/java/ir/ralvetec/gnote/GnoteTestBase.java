package ir.ralvetec.gnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.database.SchemaManager;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does and lets its AsyncTask work (TaskRunner) finish on idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GnoteTestBase {

    protected Application app;
    protected BackendServer backend;

    /**
     * Each test gets its own backend stand-in, and the app is pointed at it. Retrofit is told that
     * it runs on Android, so that it hands its callbacks to the main looper as on a device.
     */
    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A device creates the manifest's providers at process start; the host does it on demand.
        app.getContentResolver().acquireContentProviderClient("ir.ralvetec.gnote.com.squareup.picasso");
        System.setProperty("java.vm.name", "Dalvik");
        startBackend(0, 0, null);
    }

    /** Port 0 picks a free port; the app keeps the address that it was started with. */
    protected void startBackend(int port, int campaignId, String redirectUrl) throws Exception {
        backend = new BackendServer(port, campaignId, redirectUrl);
        System.setProperty("gnote.backend", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run until the condition holds, while the network answers. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 250);
    }

    protected static void waitFor(BooleanSupplier condition, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Builds and shows the activity that `from` started last. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(app).getNextStartedActivity();
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    protected SchemaManager schema() {
        return new AppDatabaseHelper(app).getSchema();
    }

    protected Tag addTag(String name, String color) {
        Tag tag = new Tag();
        tag.setName(name);
        tag.setColor(color);
        tag.setId(schema().getTagTable().save(tag, false));
        return tag;
    }

    protected Note addNote(String html, Tag tag, long createdAt) {
        Note note = new Note();
        note.setBody(html);
        note.setCreatedAt(createdAt);
        if (tag == null) {
            tag = new Tag();
        }
        note.setTag(tag);
        note.setId(schema().getNoteTable().save(note, false));
        return note;
    }

    private static String textOf(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.tv)).getText().toString();
    }

    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : textOf(toast);
    }

    protected List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            texts.add(textOf(toast));
        }
        return texts;
    }

    /** Clicks an entry of the popup menu that is shown last. */
    protected static void clickPopupItem(int position) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        String[] names = global.getViewRootNames();
        View root = global.getRootView(names[names.length - 1]);
        ListView list = findList(root);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
