/*
 * Tests the flows that call the BackendServer started by GnoteTestBase: sign-in, backup upload,
 * listing, deleting and restoring backups, sign-out, a rejected token, problem reports, network
 * failures and ad campaigns. Play services is simulated by installing a package under its name
 * with a chosen version. The sign-in request is answered with a result intent built here. Network
 * results arrive through the main looper, so waitFor advances it until a condition on prefs,
 * toasts, dialogs or adapters holds. Results are read back through PrefsHelper, the tables, toasts
 * and backend.reports.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.calendar.PrefsHelper;
import ir.ralvetec.gnote.dialog.AdDialog;
import ir.ralvetec.gnote.dialog.PrimaryDialog;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ServerJobsTest extends GnoteTestBase {

    /**
     * Installs a package under the Play services name with the given version code; in these tests
     * 12000000 leads to the update toast and 12451000 lets sign-in continue.
     */
    private void installPlayServices(long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.setLongVersionCode(version);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Drains the queue of activities started through the application and keeps the last one; the
     * earlier entries are consumed, so a later call sees only newer intents.
     */
    private Intent lastStarted() {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    /**
     * A null token gives an empty result, which must end as a failed sign-in. Otherwise the extras
     * carry the token, id, email and display name.
     */
    private static Intent account(String token) {
        Intent result = new Intent();
        if (token != null) {
            result.putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, token)
                    .putExtra(GoogleSignInAccount.EXTRA_ID, "42")
                    .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "sara@mail.example")
                    .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Sara");
        }
        return result;
    }

    /**
     * Answers the app's pending sign-in request with RESULT_OK, after checking its request code.
     */
    private static void answerSignIn(MainActivity main, String token) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(599, request.requestCode);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, account(token));
    }

    /**
     * Installs an accepted Play services version, signs in through the account dialog, and waits
     * until the backend exchange has stored the login in prefs.
     */
    private MainActivity signedIn() throws Exception {
        installPlayServices(12451000);
        MainActivity main = startMain();
        main.findViewById(R.id.ic_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_in).performClick();
        answerSignIn(main, "google-token");
        waitFor(() -> PrefsHelper.isLoggedIn(app));
        return main;
    }

    private static RecyclerView backupList(MainActivity main) {
        // The backups list is the recycler_view that shares a parent with lay_account.
        return ((View) main.findViewById(R.id.lay_account).getParent()).findViewById(R.id.recycler_view);
    }

    private RecyclerView openAccount(MainActivity main) throws Exception {
        main.findViewById(R.id.ic_account).performClick();
        idle();
        // The adapter is set only once the backup list has come back, so the wait is on the
        // adapter.
        waitFor(() -> backupList(main).getAdapter() != null);
        RecyclerView list = backupList(main);
        // A manual measure and layout give each row a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private void backUp(MainActivity main) throws Exception {
        // The toast shown before the click is kept, so the wait stops on a new message. If the
        // same text is shown again, the wait runs all 250 steps.
        String before = lastToast();
        main.findViewById(R.id.ic_backup).performClick();
        waitFor(() -> lastToast() != null && !lastToast().equals(before));
    }

    @Test
    public void signInChecksPlayServicesStoresUserAndShowsName() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.ic_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_in).performClick();
        // With no Play services package installed, sign-in stops at a toast.
        assertEquals("برای ورود با حساب گوگل، باید Google play services را روی دستگاه خود داشته باشید", lastToast());
        installPlayServices(12000000);
        main.findViewById(R.id.ic_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_in).performClick();
        assertEquals("برای ورود با حساب گوگل، باید Google play services خود را به روز رسانی کنید", lastToast());

        installPlayServices(12451000);
        main.findViewById(R.id.ic_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_in).performClick();
        // A result without a token must end in the connection-failure toast and no login.
        answerSignIn(main, null);
        assertEquals("مشکل در اتصال به حساب گوگل شما، ورود به حساب انجام نشد", lastToast());

        ((ListView) main.findViewById(R.id.list_view_drawer)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_in).performClick();
        answerSignIn(main, "google-token");
        waitFor(() -> PrefsHelper.isLoggedIn(app));
        assertEquals("Sara خوش آمدید", lastToast());
        assertEquals("sara@mail.example", PrefsHelper.loadUser(app).getEmail());
        assertEquals("Sara", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void backupNeedsSignInAndDataThenUploadsCounts() throws Exception {
        MainActivity signedOut = startMain();
        signedOut.findViewById(R.id.ic_backup).performClick();
        // Backup while signed out starts the sign-in request instead.
        assertEquals(599, shadowOf(signedOut).getNextStartedActivityForResult().requestCode);

        MainActivity main = signedIn();
        backUp(main);
        // Signed in but with empty tables, backup only toasts.
        assertEquals("هیچ یادداشت یا برچسبی برای آپلود یافت نشد!", lastToast());

        Tag tag = addTag("work", "#ff2196f3");
        addNote("<p>a</p>", tag, 1L);
        addNote("<p>b</p>", null, 2L);
        ((ListView) main.findViewById(R.id.list_view_drawer)).performItemClick(null, 1, 1);
        waitFor(() -> lastToast().startsWith("نسخه پشتیبان"));
        assertEquals("نسخه پشتیبان از 2 یادداشت و 1 برچسب با موفقیت آپلود شد!", lastToast());
    }

    @Test
    public void accountShowsUserAndBackupsNewestFirstAndDeletesOne() throws Exception {
        // The first backup holds one note and no tag; the second adds a tag. The list is newest
        // first, so row 0 shows one tag and one note.
        MainActivity main = signedIn();
        addNote("<p>a</p>", null, 1L);
        backUp(main);
        addTag("work", "#ff2196f3");
        backUp(main);

        RecyclerView list = openAccount(main);
        // tv_phone shows the display name and tv_date the email.
        assertEquals("Sara", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("sara@mail.example", ((TextView) main.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) newest.findViewById(R.id.tv_tags)).getText().toString());
        assertEquals("1", ((TextView) newest.findViewById(R.id.tv_notes)).getText().toString());

        // A row click shows a popup menu whose first item deletes the backup; the older backup,
        // with 0 tags, remains.
        newest.performClick();
        clickPopupItem(0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("نسخه پشتیبان حذف شد", lastToast());
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tags)).getText().toString());
    }

    /**
     * Backs up one tagged and one untagged note, then empties both tables and adds a new tag and
     * note. It then restores the newest backup by clicking the confirmation button at index
     * `button`.
     */
    private void restore(int button) throws Exception {
        MainActivity main = signedIn();
        Tag tag = addTag("work", "#ff2196f3");
        addNote("<p>tagged</p>", tag, 1L);
        addNote("<p>plain</p>", null, 2L);
        backUp(main);
        schema().getNoteTable().drop();
        schema().getTagTable().drop();
        addTag("new", "#ff4caf50");
        addNote("<p>new</p>", null, 3L);

        RecyclerView list = openAccount(main);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic).performClick();
        // The restore confirmation is a PrimaryDialog shown after a backend call, so the wait is
        // on the dialog's type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrimaryDialog);
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.btn_container);
        buttons.getChildAt(button).performClick();
        idle();
        assertEquals("نسخه پشتیبان با موفقیت بازیابی شد", lastToast());
    }

    @Test
    public void restoreReplacesEverythingKeepingIds() throws Exception {
        // Button 0 replaces: only the backed-up tag and both notes remain, and the tagged note
        // still points to the tag's id.
        restore(0);
        List<Tag> tags = schema().getTagTable().findAll();
        assertEquals(1, tags.size());
        assertEquals("work", tags.get(0).getName());
        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(2, notes.size());
        assertEquals(tags.get(0).getId(), notes.get(0).getTag().getId());
        assertNull(notes.get(1).getTag());
    }

    @Test
    public void restoreMergesIntoCurrentNotes() throws Exception {
        // Button 1 merges: the new tag and note stay beside the restored ones, giving two tags and
        // three notes; rows 1 and 2 are the restored tagged and plain notes.
        restore(1);
        assertEquals(2, schema().getTagTable().findAll().size());
        List<Note> notes = schema().getNoteTable().findAll();
        assertEquals(3, notes.size());
        assertEquals("work", notes.get(1).getTag().getName());
        assertNull(notes.get(2).getTag());
    }

    @Test
    public void signOutClearsAuth() throws Exception {
        MainActivity main = signedIn();
        openAccount(main);
        // A click on the account header shows a popup whose first item signs out; the toast is
        // searched among all toasts, since another may follow it.
        main.findViewById(R.id.lay_account).performClick();
        clickPopupItem(0);
        waitFor(() -> !PrefsHelper.isLoggedIn(app));
        assertTrue(toasts().contains("خروج از حساب با موفقیت انجام شد"));
        assertFalse(PrefsHelper.isLoggedIn(app));
        assertEquals("", PrefsHelper.loadUser(app).getEmail());
    }

    @Test
    public void unknownTokenGets401AndClearsAuth() throws Exception {
        // A token the backend does not know must be refused, and the app must drop the login and
        // toast.
        PrefsHelper.putString(app, "auth", "access_token", "stale-token");
        MainActivity main = startMain();
        main.findViewById(R.id.ic_account).performClick();
        waitFor(() -> !PrefsHelper.isLoggedIn(app));
        assertFalse(PrefsHelper.isLoggedIn(app));
        assertEquals("خطا هنگام دریافت اطلاعات", lastToast());
    }

    @Test
    public void reportValidatesThenSendsWithPushToken() throws Exception {
        // The push token is stored before start, so it must appear in the report body.
        PrefsHelper.putString(app, "auth", "firebase_token", "push-token");
        MainActivity main = startMain();
        ((ListView) main.findViewById(R.id.list_view_drawer)).performItemClick(null, 5, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("0912");
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("شماره همراه خود را به درستی وارد کنید", lastToast());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("09120000000");
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("متن گزارش را وارد کنید وارد کنید", lastToast());

        ((EditText) dialog.findViewById(R.id.et_report)).setText("it crashes");
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Ali");
        dialog.findViewById(R.id.btn_send).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("گزارش با موفقیت ارسال شد، در صورت نیاز با شما تماس خواهیم گرفت", lastToast());
        // Each received report body is kept as a JSON string, and two of its fields are checked.
        assertEquals(1, backend.reports.size());
        assertTrue(backend.reports.get(0).contains("\"firebase_token\":\"push-token\""));
        assertTrue(backend.reports.get(0).contains("\"phone\":\"09120000000\""));
    }

    @Test
    public void networkFailuresShowTheirMessages() throws Exception {
        MainActivity main = signedIn();
        addNote("<p>a</p>", null, 1L);
        // With the backend stopped, backup, account loading and report sending each show their own
        // network message, and the report dialog stays open.
        backend.stop();
        backUp(main);
        assertEquals("خطا هنگام اتصال به شبکه، مجددا امتحان کنید", lastToast());

        main.findViewById(R.id.ic_account).performClick();
        waitFor(() -> "به دلیل عدم اتصال شبکه، اطلاعات دریافت نشد".equals(lastToast()));
        assertEquals("به دلیل عدم اتصال شبکه، اطلاعات دریافت نشد", lastToast());

        ((ListView) main.findViewById(R.id.list_view_drawer)).performItemClick(null, 5, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("09120000000");
        ((EditText) dialog.findViewById(R.id.et_report)).setText("it crashes");
        dialog.findViewById(R.id.btn_send).performClick();
        waitFor(() -> lastToast().startsWith("به دلیل عدم اتصال شبکه، گزارش"));
        assertEquals("به دلیل عدم اتصال شبکه، گزارش ارسال نشد", lastToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void campaignIsNotedFirstThenShownOnceWithBanner() throws Exception {
        // Takes the port from the end of the backend URL and starts a new server on it, since the
        // app keeps the address it started with; this server offers campaign 7.
        int port = Integer.parseInt(backend.url().replaceAll(".*:", ""));
        backend.stop();
        startBackend(port, 7, "https://promo.example/go");
        startMain();
        // On the first start the campaign is only noted in the ads prefs, and no ad dialog is
        // shown.
        waitFor(() -> PrefsHelper.getBoolean(app, "ads", "first_campaign_received", false));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AdDialog);

        // The second start shows the ad; its banner loads later, and the campaign id is appended
        // to shown_campaigns as ",7".
        startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
        Dialog ad = ShadowDialog.getLatestDialog();
        ImageView banner = ad.findViewById(R.id.image_view);
        waitFor(() -> banner.getDrawable() != null);
        assertNotNull(banner.getDrawable());
        assertEquals(",7", PrefsHelper.getString(app, "ads", "shown_campaigns"));
        banner.performClick();
        // Tapping the banner opens the campaign's redirect URL.
        assertEquals("https://promo.example/go", lastStarted().getDataString());

        startMain();
        // With a condition that never holds, 25 steps pass so that any dialog has time to appear;
        // the latest dialog stays the same, so campaign 7 is not shown twice.
        waitFor(() -> false, 25);
        assertTrue(ShadowDialog.getLatestDialog() == ad);

        backend.stop();
        // A new campaign, 8, is shown; its show button opens its own URL, and shown_campaigns
        // becomes ",7,8".
        startBackend(port, 8, "https://promo.example/other");
        startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != ad);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_show).performClick();
        assertEquals("https://promo.example/other", lastStarted().getDataString());
        assertEquals(",7,8", PrefsHelper.getString(app, "ads", "shown_campaigns"));
    }
}
