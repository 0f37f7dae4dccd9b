/*
 * Drives whole device features under Robolectric. It covers Excel export from the drawer with its
 * storage permission, the home widget and its list service, the rating and about entries, a url
 * handed to MainActivity, and push token and message handling. Drawer entries are chosen by list
 * position, so these tests depend on the drawer's item order. Results are read through shadows:
 * started intents, toasts, written files, broadcasts and posted notifications.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.activity.PopupActivity;
import ir.ralvetec.gnote.appwidget.AppWidget;
import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.calendar.PrefsHelper;
import ir.ralvetec.gnote.fragment.InfoFragment;
import ir.ralvetec.gnote.model.Tag;
import ir.ralvetec.gnote.service.AppWidgetGridService;
import ir.ralvetec.gnote.service.GnoteFCM;

import java.io.File;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

public class DeviceJobsTest extends GnoteTestBase {

    /**
     * Clicks the drawer row at the given position, passing it as both position and id, then lets
     * queued work run so that its effects can be checked.
     */
    private static void drawerEntry(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.list_view_drawer)).performItemClick(null, position, position);
        idle();
    }

    @Test
    public void excelExportAsksPermissionThenWritesReadableSheet() throws Exception {
        Tag tag = addTag("work", "#ff2196f3");
        long created = System.currentTimeMillis();
        addNote("<p dir=\"ltr\"><b>buy</b> milk</p>", tag, created);
        addNote("<p dir=\"ltr\">free</p>", null, created);
        MainActivity main = startMain();

        drawerEntry(main, 4);
        // Without the permission, the first tap only asks for it under request code 645. A denial
        // answered with that code shows the storage toast, and the single file found later shows
        // that nothing was written at this point.
        assertEquals(645, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(645, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("برای گرفتن خروجی اکسل، باید مجوز دسترسی به حافظه را صادر کنید", lastToast());

        // Once the permission is granted, the same entry writes straight away: one file named
        // Gnote_ plus digits and .xls, in a Gnote folder on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawerEntry(main, 4);
        File[] files = new File(Environment.getExternalStorageDirectory(), "Gnote").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Gnote_\\d+\\.xls"));
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // Row 0 is a bold header. Each later row holds the tag name, the body with its HTML
        // removed, and the Persian creation date as DateConverter formats it. The untagged note
        // gets the untagged label, and three rows mean one header plus two notes.
        assertEquals("نام برچسب", sheet.getCell(0, 0).getContents());
        assertTrue(sheet.getCell(0, 0).getCellFormat().getFont().getBoldWeight() > 400);
        assertEquals("work", sheet.getCell(0, 1).getContents());
        assertEquals("buy milk", sheet.getCell(1, 1).getContents().trim());
        assertEquals(DateConverter.fromMillis(created).getFullDate(), sheet.getCell(2, 1).getContents());
        assertEquals("بدون برچسب", sheet.getCell(0, 2).getContents());
        assertEquals(3, sheet.getRows());

        // The second button of the dialog shown after export shares the file: a chooser wrapping
        // ACTION_SEND, with the file's URI as the stream.
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.btn_container);
        buttons.getChildAt(1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(files[0]).getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void widgetListsNewestNotesAndOpensAppAndEditor() {
        Tag tag = addTag("work", "#ff2196f3");
        // Twelve notes with created_at 1 to 12, each body holding a line break; only the last one
        // is tagged.
        for (int i = 1; i <= 12; i++) {
            addNote("<p dir=\"ltr\">note " + i + "<br>\nline</p>", i == 12 ? tag : null, i);
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        int id = shadowManager.createWidget(AppWidget.class, R.layout.widget_app_layout);
        View widget = shadowManager.getViewFor(id);

        // The add icon opens PopupActivity with required_fragment 447, and the app icon opens
        // MainActivity.
        widget.findViewById(R.id.ic_add).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(447, add.getIntExtra("required_fragment", 0));
        widget.findViewById(R.id.ic_gnote).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(AppWidgetGridService.class)
                .onGetViewFactory(new Intent(app, AppWidgetGridService.class));
        // The list shows 10 of the 12 notes, newest first. Note 12 comes first, with its line
        // break flattened to a space and its tag name drawn in the tag's color.
        assertEquals(10, factory.getCount());
        View first = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("note 12 line", ((TextView) first.findViewById(R.id.tv_note)).getText().toString().trim());
        assertEquals("work", ((TextView) first.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals(0xff2196f3, ((TextView) first.findViewById(R.id.tv_tag)).getCurrentTextColor());
        View second = factory.getViewAt(1).apply(app, new FrameLayout(app));
        // An untagged note shows the untagged label in the gray tag color resource instead of a
        // parsed color.
        assertEquals("بدون برچسب", ((TextView) second.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals(app.getResources().getColor(R.color.color_tag_gray),
                ((TextView) second.findViewById(R.id.tv_tag)).getCurrentTextColor());

        // Enabling the widget broadcasts an update that carries the existing widget id and
        // resolves to the AppWidget receiver.
        new AppWidget().onEnabled(app);
        Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        assertEquals(AppWidget.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo.name);
    }

    @Test
    public void rateSendsMarketIntentOrSaysNoMarket() {
        MainActivity main = startMain();
        // The rating entry opens the store page for the app's own package through a market URI
        // sent with ACTION_EDIT.
        drawerEntry(main, 6);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, market.getAction());
        assertEquals("market://details?id=ir.ralvetec.gnote", market.getDataString());

        // With activity checking on, the shadow refuses intents that nothing can handle, so the
        // same entry falls back to the no-market toast.
        shadowOf(app).checkActivities(true);
        drawerEntry(main, 6);
        assertEquals("هیچ مارکتی روی دستگاه شما یافت نشد!", lastToast());
    }

    @Test
    public void aboutOpensOnceAndItsLinksOpenUrls() {
        MainActivity main = startMain();
        // A second tap on the about entry adds no second InfoFragment.
        drawerEntry(main, 7);
        drawerEntry(main, 7);
        int infos = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InfoFragment) infos++;
        }
        assertEquals(1, infos);

        main.findViewById(R.id.ralvetec).performClick();
        assertEquals("https://samplestudio.example", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.btn_telegram).performClick();
        assertEquals("https://telegram.me/samplestudio", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.btn_instagram).performClick();
        assertEquals("https://www.instagram.com/samplestudio", shadowOf(main).getNextStartedActivity().getDataString());

        // With no mail app installed, the button starts nothing even though activity checking is
        // off in this test, so the button itself declines when nothing handles the mail intent.
        // Once a resolver for mailto is registered, it sends ACTION_SENDTO.
        main.findViewById(R.id.btn_mail).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "mail.app";
            activityInfo.name = "Mail";
        }});
        main.findViewById(R.id.btn_mail).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void urlExtraOpensUrlAndFinishes() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("url", "https://news.example/1");
        // A "url" extra makes MainActivity open that address with ACTION_VIEW during create and
        // then finish itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/1", opened.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushStoresTokenAndShowsNotification() {
        GnoteFCM service = Robolectric.setupService(GnoteFCM.class);
        // A new token is stored in the "auth" preferences under the key "firebase_token".
        service.onNewToken("token-1");
        assertEquals("token-1", PrefsHelper.getString(app, "auth", "firebase_token"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with a title and body posts notification 1, and tapping it opens MainActivity.
        service.onMessageReceived(new RemoteMessage(Map.of(), "Hello", "Body text"));
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body text", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // A "url" entry in the message data turns the tap into an implicit ACTION_VIEW of that
        // address, with no component set.
        service.onMessageReceived(new RemoteMessage(Map.of("url", "https://news.example/2"), "T", "B"));
        Intent view = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/2", view.getDataString());
        assertNull(view.getComponent());

        // A message with no title and no body leaves notification 1 as it was, still pointing at
        // the previous address.
        service.onMessageReceived(new RemoteMessage(Map.of("url", "https://news.example/3"), null, null));
        assertEquals("https://news.example/2", shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getDataString());
    }
}
