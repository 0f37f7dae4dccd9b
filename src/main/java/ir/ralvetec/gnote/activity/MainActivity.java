/*
 * Runs the main screen: a toolbar, a side drawer and a MainPagerFragment as the base layer. Taps
 * on icons and drawer rows lead to backup upload, account or info screens, popup editors,
 * spreadsheet export, a report dialog or the store page. Google sign-in starts in authHandler and
 * comes back through onActivityResult, and registerAccount then sends the account to the server.
 * Replies to sign-in and to backup uploads both arrive in handleResponse or handleFailure, and
 * both of these dismiss the one shared progressDialog. When the activity is launched with a
 * non-empty url extra, it only opens that url and finishes.
 */
package ir.ralvetec.gnote.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.DrawerAdapter;
import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.ActivityUiHolder;
import ir.ralvetec.gnote.calendar.BackupManager;
import ir.ralvetec.gnote.calendar.CampaignAdPresenter;
import ir.ralvetec.gnote.calendar.ExcelExporter;
import ir.ralvetec.gnote.calendar.GoogleAuthHandler;
import ir.ralvetec.gnote.calendar.IntentHelper;
import ir.ralvetec.gnote.calendar.PrefsHelper;
import ir.ralvetec.gnote.calendar.TaskRunner;
import ir.ralvetec.gnote.dialog.AuthDialog;
import ir.ralvetec.gnote.dialog.PrimaryDialog;
import ir.ralvetec.gnote.dialog.ProgressDialog;
import ir.ralvetec.gnote.dialog.ReportDialog;
import ir.ralvetec.gnote.fragment.AccountFragment;
import ir.ralvetec.gnote.fragment.InfoFragment;
import ir.ralvetec.gnote.fragment.MainPagerFragment;
import ir.ralvetec.gnote.model.ApiResponse;
import ir.ralvetec.gnote.model.GoogleSignInModel;
import ir.ralvetec.gnote.model.apidata.Backup;
import ir.ralvetec.gnote.model.apidata.User;
import ir.ralvetec.gnote.view.MaterialIcon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, drawer-item and API callback listener, so each handler tells its sources
 * apart by view id, list position or the type of the reply data.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ApiMethod.ApiCallback {

    private static final String TAG = "MainActivity";
    private MaterialIcon menuIcon, backupIcon, addIcon, tagsIcon, accountIcon;
    private TextView nameText;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private GoogleAuthHandler authHandler;
    /**
     * Shared by backup, sign-in and export; its message is reset before each show, and both API
     * callbacks dismiss it, whichever request ended.
     */
    private ProgressDialog progressDialog;
    private ActivityUiHolder uiHolder;
    private CampaignAdPresenter campaignPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.drawer_main_activity);

        // The url check runs before findViews, so a url launch finishes without wiring any view,
        // adding the pager or starting the campaign registration.
        if (hasUrlExtra()) {

            String url = getIntent().getExtras().getString("url");
            IntentHelper.openUrl(this, url);
            finish();
            return;
        }

        findViews();

        setupViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a name saved while another screen was on top appears here; when
        // logged out, the text is left unchanged.
        if (isLoggedIn()) showUserName();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result data goes to authHandler to extract the account; a null account means no
        // usable sign-in came back, and the user only gets a toast.
        if (requestCode == 599) {

            GoogleSignInAccount account = authHandler.getSignedInAccount(data);

            if (account == null) {
                getHelper().showToast(this, "مشکل در اتصال به حساب گوگل شما، ورود به حساب انجام نشد");
            } else {
                registerAccount(account);
            }
        }
    }

    /**
     * True only when extras exist and hold a "url" string that is neither null nor empty; a
     * missing bundle returns false before any lookup.
     */
    private boolean hasUrlExtra() {

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) return false;

        String url = bundle.getString("url", null);

        return !(url == null || url.equals(""));

    }

    public boolean isLoggedIn() {

        return PrefsHelper.isLoggedIn(this);

    }

    private void showUserName() {
        User user = PrefsHelper.loadUser(this);
        // Reached only after isLoggedIn is true or after handleSignIn has just saved the user, so
        // a stored user is expected here.
        nameText.setText(user.getName());
    }

    /**
     * Sends the account's id token together with its email and display name; the dialog stays up
     * until a callback dismisses it, and a GoogleSignInModel.Output in the reply is then stored by
     * handleSignIn.
     */
    private void registerAccount(GoogleSignInAccount account) {
        progressDialog.setMessage("در حال ثبت اطلاعات");
        progressDialog.show();

        GoogleSignInModel.Input input = new GoogleSignInModel.Input();
        input.setEmail(account.getEmail());
        input.setName(account.getDisplayName());

        getApiMethod().signIn(account.getIdToken(), input, this);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        accountIcon = (MaterialIcon) findViewById(R.id.ic_account);
        addIcon = (MaterialIcon) findViewById(R.id.ic_add);
        tagsIcon = (MaterialIcon) findViewById(R.id.ic_tags);
        backupIcon = (MaterialIcon) findViewById(R.id.ic_backup);
        menuIcon = (MaterialIcon) findViewById(R.id.ic_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        drawerList = (ListView) findViewById(R.id.list_view_drawer);
        nameText = (TextView) findViewById(R.id.tv_name);

    }

    private void setupViews() {
        setSupportActionBar(toolbar);

        MainPagerFragment fragment = new MainPagerFragment();

        // Added as the base layer. AccountFragment and InfoFragment are later added on top of it
        // in the same container, each with a back-stack entry, so Back removes them and shows the
        // pager again.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();

        authHandler = new GoogleAuthHandler(this);
        uiHolder = new ActivityUiHolder(this, getHelper());
        campaignPresenter = new CampaignAdPresenter(this);

        tagsIcon.setOnClickListener(this);
        accountIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        backupIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال پشتیبان گیری");

        drawerList.setAdapter(createDrawerAdapter());
        drawerList.setOnItemClickListener(this);

        // Only the compute step does work, registering the campaign presenter; the start and
        // result hooks are empty and nothing is shown. The id 43 is not read by these callbacks.
        TaskRunner.run(43, new TaskRunner.TaskCallback() {
            @Override
            public void onStart(int id) {

            }

            @Override
            public Object compute(int id) {
                campaignPresenter.register();
                return null;
            }

            @Override
            public void onResult(int id, Object result) {

            }
        });

    }

    private DrawerAdapter createDrawerAdapter() {
        return new DrawerAdapter(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }

    }

    private void startBackup() {

        // Without a login this starts sign-in instead, and the backup does not resume afterwards;
        // the user must start it again once handleSignIn has saved the account.
        if (!PrefsHelper.isLoggedIn(this)) {
            authHandler.signIn();
            return;
        }

        // These counts only decide whether there is anything to upload; the counts sent to the
        // server come from the BackupManager after export. Example: 0 notes and 3 tags still
        // uploads, while 0 and 0 shows a toast.
        int noteCount = getDataSource().getSchema().getNoteTable().findAll().size();
        int tagCount = getDataSource().getSchema().getTagTable().findAll().size();

        if (noteCount != 0 || tagCount != 0) {

            progressDialog.setMessage("در حال پشتیبان گیری");
            progressDialog.show();

            BackupManager manager = new BackupManager(this, dataSource);

            // Each export exception is printed and leaves backupFile null, which sends the flow to
            // the branch below that dismisses the dialog and reports failure.
            File backupFile = null;
            try {
                backupFile = manager.exportToFile();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (backupFile != null) {

                // The upload returns at once; the dialog stays up until handleResponse or
                // handleFailure runs.
                getApiMethod().uploadBackup(
                        manager.getNoteCount(),
                        manager.getTagCount(),
                        backupFile,
                        this);

            } else {

                progressDialog.dismiss();
                getHelper().showToast(this, "پشتیبان گیری انجام نشد");

            }

        } else {
            getHelper().showToast(this, "هیچ یادداشت یا برچسبی برای آپلود یافت نشد!");
        }

    }

    /**
     * Saves the returned user and stores the token under "access_token" in the "auth" preferences,
     * then greets the user and refreshes the drawer name from the saved copy.
     */
    private void handleSignIn(GoogleSignInModel.Output output) {

        PrefsHelper.saveUser(this, output.getUser());
        PrefsHelper.putString(this, "auth", "access_token", output.getToken());

        getHelper().showToast(this, output.getUser().getName() + " خوش آمدید");
        showUserName();

    }

    /**
     * Scans the attached fragments so that repeated taps do not stack a second AccountFragment
     * over the first.
     */
    private boolean hasAccountFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AccountFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasAccountFragment, for InfoFragment.
     */
    private boolean hasInfoFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof InfoFragment) {
                return true;
            }
        }
        return false;
    }

    private void exportExcel() {
        // onStart shows the dialog, compute builds the file through ExcelExporter, and onResult
        // casts the result back to File; a null file is the failure case. This runs only after
        // WRITE_EXTERNAL_STORAGE is granted, either right away from drawer row 4 or through
        // onRequestPermissionsResult.
        TaskRunner.run(5, new TaskRunner.TaskCallback() {

            @Override
            public void onStart(int id) {
                progressDialog.setMessage("در حال تهیه فایل خروجی");
                progressDialog.show();
            }

            @Override
            public File compute(int id) {
                return ExcelExporter.exportNotes(getDataSource());
            }

            @Override
            public void onResult(int id, Object result) {
                onExportDone(id, (File) result);
            }

            // A helper inside the anonymous callback, called from onResult; it dismisses the
            // dialog before choosing between the success dialog and the failure toast.
            public void onExportDone(int id, final File file) {

                progressDialog.dismiss();

                if (file != null) {

                    final PrimaryDialog dialog = new PrimaryDialog(MainActivity.this);
                    dialog.show();
                    dialog.setTitle("فایل اکسل ساخته شد!");
                    dialog.setMessage("فایل در حافظه اصلی، در پوشه Gnote ذخیره شده است");
                    dialog.addButton("بستن", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("ارسال فایل", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            /**
                             * اشتراک گذاری فایل اکسل خروجی
                             */
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("application/vnd.ms-excel");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                            intent.putExtra(Intent.EXTRA_TEXT, "ارسال فایل ...");
                            startActivity(Intent.createChooser(intent, "Share File"));

                        }
                    });

                } else {
                    getHelper().showToast(MainActivity.this, "فایل خروجی ذخیره نشد");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each icon needs its own id in the layout. The tags and add
        // icons pass 854 and 447, the same codes that drawer rows 2 and 3 use.
        if (v.getId() == tagsIcon.getId()) {

            IntentHelper.startPopupActivity(this, 854, null, null);

        } else if (v.getId() == addIcon.getId()) {

            IntentHelper.startPopupActivity(this, 447, null, null);

        } else if (v.getId() == backupIcon.getId()) {

            startBackup();

        } else if (v.getId() == menuIcon.getId()) {

            drawerLayout.openDrawer(GravityCompat.START);

        } else if (v.getId() == accountIcon.getId()) {

            openAccount();

        }
    }

    @Override
    public void handleResponse(Response response, Call call, Callback callback) {
        progressDialog.dismiss();

        boolean success = response.body() instanceof ApiResponse;

        if (!success) {
            getHelper().showToast(this, "خطا هنگام انجام عملیات");
        }

        if (!response.isSuccessful()) {
            getHelper().showToast(this, "خطا هنگام انجام عملیات");
        }

        // A 401 clears the saved auth whatever the body holds, even when the body did not parse as
        // an ApiResponse.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) PrefsHelper.clearAuth(this);

        if (success) {

            ApiResponse apiResponse = (ApiResponse) response.body();

            // A parsed body can still report failure through its own flag, which gets the same
            // error toast.
            success = apiResponse.isSuccessful();

            if (success) {

                Object data = apiResponse.getData();
                // Example: a Backup reporting 12 notes and 4 tags produces a toast that names 12
                // notes and 4 tags as uploaded.
                if (data instanceof Backup) {

                    Backup backup = (Backup) data;
                    String message = String.format("نسخه پشتیبان از %s یادداشت و %s برچسب با موفقیت آپلود شد!",
                            String.valueOf(backup.getNotes()),
                            String.valueOf(backup.getTags()));

                    getHelper().showToast(this, message);

                } else if (data instanceof GoogleSignInModel.Output) {

                    GoogleSignInModel.Output result = (GoogleSignInModel.Output) data;
                    handleSignIn(result);

                }

            } else {
                getHelper().showToast(this, "خطا هنگام انجام عملیات");
            }

        }
    }

    @Override
    public void handleFailure(Throwable t, Call call, Callback callback) {
        progressDialog.dismiss();
        getHelper().showToast(this, "خطا هنگام اتصال به شبکه، مجددا امتحان کنید");

    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Does nothing when an AccountFragment is already attached. When logged out, it shows an
     * AuthDialog built with authHandler; otherwise it adds the fragment over the pager with a
     * back-stack entry.
     */
    private void openAccount() {

        if (hasAccountFragment()) return;

        if (!isLoggedIn()) {
            new AuthDialog(this, authHandler).show();
            return;
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, new AccountFragment())
                .addToBackStack(null)
                .commit();

    }

    private void openInfo() {

        if (hasInfoFragment()) return;

        getSupportFragmentManager().beginTransaction().add(R.id.main_container, new InfoFragment())
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 645 is the code used by the request in drawer row 4. Only the first result is read
        // because only one permission is asked for, and an empty results array counts as a denial.
        if (requestCode == 645) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportExcel();
            } else {
                getHelper().showToast(this, "برای گرفتن خروجی اکسل، باید مجوز دسترسی به حافظه را صادر کنید");
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions are fixed indexes into the rows that DrawerAdapter builds, so reordering those
        // rows means changing these cases. Cases 4 to 6 leave the drawer open.
        switch (position) {

            case 0:

                openAccount();
                closeDrawer();

                break;

            case 1:

                startBackup();
                closeDrawer();

                break;

            case 2:

                IntentHelper.startPopupActivity(this, 854, null, null);
                closeDrawer();

                break;

            case 3:

                IntentHelper.startPopupActivity(this, 447, null, null);
                closeDrawer();

                break;

            case 4:

                // Export writes to external storage, so the permission is checked first; when it
                // is missing, the answer arrives in onRequestPermissionsResult under 645.
                int permissionCheck = ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    exportExcel();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            645);

                }

                break;

            case 5:
                new ReportDialog(this).show();
                break;

            case 6:

                // Opens the app's own store page; startActivity throws when no app handles the
                // uri, and that is caught and shown as a toast.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("market://details?id=ir.ralvetec.gnote"));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    getHelper().showToast(this, "هیچ مارکتی روی دستگاه شما یافت نشد!");
                }
                break;

            case 7:

                openInfo();
                closeDrawer();

                break;
        }

    }
}
