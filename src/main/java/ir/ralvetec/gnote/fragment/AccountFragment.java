/*
 * Shows the signed-in user's name and email from stored preferences and lists their backups
 * fetched from the server. loadData() fills the text views and requests backups; tapping the
 * account row opens a popup whose item calls signOut. Both requests report back to this fragment
 * through handleResponse or handleFailure. Those handlers tell the two requests apart by the
 * response data: a List means backups, and null means sign-out.
 */
package ir.ralvetec.gnote.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.activity.BaseActivity;
import ir.ralvetec.gnote.adapter.BackupAdapter;
import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.PrefsHelper;
import ir.ralvetec.gnote.model.ApiResponse;
import ir.ralvetec.gnote.model.apidata.Backup;
import ir.ralvetec.gnote.model.apidata.User;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class AccountFragment extends BaseFragment implements ApiMethod.ApiCallback {
    private TextView nameText, emailText;
    private ViewGroup accountLayout;
    private RecyclerView recyclerView;
    private CircularProgressBar progressBar;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_account;
    }

    @Override
    protected void bindViews(View view) {
        nameText = (TextView) getView().findViewById(R.id.tv_phone);
        emailText = (TextView) getView().findViewById(R.id.tv_date);
        accountLayout = (ViewGroup) getView().findViewById(R.id.lay_account);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        progressBar = (CircularProgressBar) getView().findViewById(R.id.recycler_progress);
    }

    @Override
    protected void loadData() {
        // Runs on every onStart, so returning to this screen re-reads the stored user and asks for
        // the backups again.
        User user = PrefsHelper.loadUser(getContext());
        nameText.setText(user.getName());
        emailText.setText(user.getEmail());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The result arrives later in handleResponse, which hides the progress bar that is shown
        // just below.
        getService().getBackups(this);

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onShown() {

    }

    @Override
    protected View[] getClickableViews() {
        // Only the account row is clickable, so onClick needs no check of which view was tapped.
        return new View[]{accountLayout};
    }

    private void showBackups(List<Backup> backups) {
        // A new adapter is built for each response, which replaces any list shown before; it
        // receives the host activity cast to BaseActivity.
        BackupAdapter adapter = new BackupAdapter((BaseActivity) getActivity(), getDataStore(), backups);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        showPopupMenu();
    }

    private void showPopupMenu() {
        PopupMenu popup = new PopupMenu(getContext(), accountLayout);
        popup.getMenuInflater().inflate(R.menu.popup_account_option, popup.getMenu());
        // Any item in the popup triggers sign-out, because the item id is not checked.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                getService().signOut(AccountFragment.this);
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void handleResponse(Response response, Call call, Callback callback) {
        // Hidden first, so the spinner stops whatever the outcome.
        progressBar.setVisibility(View.GONE);
        // Stored once because it decides both the toast just below and the early return further
        // down.
        boolean isApiResponse = response.body() instanceof ApiResponse;
        if (!isApiResponse) {
            getHelper().showToast(getActivity(), "خطا هنگام دریافت اطلاعات");
        }
        // These checks are separate ifs rather than else-ifs, so more than one of them can act on
        // a single response.
        if (!response.isSuccessful()) {
            getHelper().showToast(getActivity(), "خطا هنگام دریافت اطلاعات");
        }
        // A 401 status clears the stored auth, but this branch itself does not leave the screen.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            PrefsHelper.clearAuth(getContext());
        }
        if (!isApiResponse) return;
        ApiResponse<Object> apiResponse = (ApiResponse<Object>) response.body();
        // Any List counts as backups, with no check of element types; non-null data that is not a
        // List is ignored.
        if (apiResponse.getData() instanceof List) {
            showBackups((List<Backup>) apiResponse.getData());
        } else if (apiResponse.getData() == null) {
            // A response without data means the sign-out request succeeded
            PrefsHelper.clearAuth(getContext());
            getHelper().showToast(getActivity(), "خروج از حساب با موفقیت انجام شد");
            // Recreating the activity rebuilds its screens once the auth has been cleared.
            getActivity().recreate();
        }
    }

    @Override
    public void handleFailure(Throwable t, Call call, Callback callback) {
        // The network-failure path hides the spinner and shows a toast, leaving the current list
        // and the stored auth unchanged.
        progressBar.setVisibility(View.GONE);
        getHelper().showToast(getActivity(), "به دلیل عدم اتصال شبکه، اطلاعات دریافت نشد");
    }
}
