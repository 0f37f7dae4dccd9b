/*
 * Binds one Backup to a list row and drives restore and delete against the server. Tapping the
 * icon fetches the backup through ApiMethod.getBackup, and a reply carrying Restore data opens a
 * dialog offering either restoreBackup or mergeBackup, each run through TaskRunner. Tapping the
 * row opens a popup menu that calls deleteBackup, and a reply carrying Backup data removes the row
 * from BackupAdapter. Both requests report back to handleResponse or handleFailure, which share
 * one lazily created progress dialog.
 */
package ir.ralvetec.gnote.adapter.note;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.BackupAdapter;
import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.BackupManager;
import ir.ralvetec.gnote.calendar.DateConverter;
import ir.ralvetec.gnote.calendar.PrefsHelper;
import ir.ralvetec.gnote.calendar.TaskRunner;
import ir.ralvetec.gnote.dialog.PrimaryDialog;
import ir.ralvetec.gnote.dialog.ProgressDialog;
import ir.ralvetec.gnote.model.ApiResponse;
import ir.ralvetec.gnote.model.Date;
import ir.ralvetec.gnote.model.apidata.Backup;
import ir.ralvetec.gnote.model.apidata.Restore;
import ir.ralvetec.gnote.view.MaterialIcon;

import java.net.HttpURLConnection;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class BackupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ApiMethod.ApiCallback {

    private Context context;
    private Backup backup;
    private BackupAdapter adapter;
    /**
     * Created on first use and reused for every request from this holder, so hideProgress can
     * close whichever caption is showing.
     */
    private ProgressDialog progressDialog;
    private TextView dateView, timeView, tagsView, notesView;
    private MaterialIcon icon;

    public BackupViewHolder(Context context, BackupAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.adapter = adapter;
        dateView = itemView.findViewById(R.id.tv_date);
        timeView = itemView.findViewById(R.id.tv_time);
        tagsView = itemView.findViewById(R.id.tv_tags);
        notesView = itemView.findViewById(R.id.tv_notes);
        icon = itemView.findViewById(R.id.ic);
    }

    private void showProgress(String caption) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(adapter.getActivity());
        }

        // Dismissing first lets a new caption replace one already on screen instead of calling
        // show on a dialog that is already showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.setMessage(caption);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the backup for the later click handlers. Listeners are set again on every bind, so a
     * recycled holder acts on the backup it was last bound to.
     */
    public void bind(Backup backup) {
        this.backup = backup;

        Date date = DateConverter.fromMillis(backup.getCreatedAt());

        dateView.setText(date.getFullDate());
        timeView.setText(date.getFullTime());
        tagsView.setText(String.valueOf(backup.getTags()));
        notesView.setText(String.valueOf(backup.getNotes()));

        icon.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    private void showToast(String message) {
        adapter.getActivity().getHelper().showToast(adapter.getActivity(), message);
    }

    private void showRestoreOptions(final String content) {
        // One manager is built from the activity's data source and shared by both option buttons;
        // content is the backup text received from the server.
        final BackupManager backupManager = new BackupManager(adapter.getActivity(), adapter.getActivity().getDataSource());
        final PrimaryDialog dialog = new PrimaryDialog(adapter.getActivity());
        dialog.show();
        dialog.setTitle("بازیابی یادداشت ها");
        dialog.setMessage("یکی از حالت های بازیابی را انتخاب کنید");
        dialog.addButton("بازیابی با حذف تمام یادداشت ها و برچسب های فعلی", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Job id 42 marks the restoreBackup path. onStart shows progress, compute runs
                // restoreBackup, and onResult passes its boolean, turned into a string, to
                // onRestoreResult.
                TaskRunner.run(42, new TaskRunner.TaskCallback() {
                    @Override
                    public void onResult(int jobId, Object object) {
                        onRestoreResult(jobId, (String) object);
                    }

                    @Override
                    public Object compute(int jobId) {
                        return execute(jobId);
                    }

                    @Override
                    public void onStart(int jobId) {
                        showProgress("در حال بازیابی");
                    }

                    public String execute(int jobId) {
                        return String.valueOf(backupManager.restoreBackup(content));
                    }

                    public void onRestoreResult(int jobId, String result) {
                        hideProgress();
                        // parseBoolean is true only for the text true, so the success toast and
                        // recreate happen only when restoreBackup returned true; recreate rebuilds
                        // the activity so it shows the restored data.
                        if (Boolean.parseBoolean(result)) {
                            showToast("نسخه پشتیبان با موفقیت بازیابی شد");
                            adapter.getActivity().recreate();
                        } else {
                            showToast("نسخه پشتیبان بازیابی نشد");
                        }
                    }
                });
            }
        });

        dialog.addButton("بازیابی بدون حذف یادداشت ها و برچسب های فعلی", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Job id 84 runs the same flow as the first button, with mergeBackup in place of
                // restoreBackup.
                TaskRunner.run(84, new TaskRunner.TaskCallback() {
                    @Override
                    public void onResult(int jobId, Object object) {
                        onRestoreResult(jobId, (String) object);
                    }

                    @Override
                    public Object compute(int jobId) {
                        return execute(jobId);
                    }

                    @Override
                    public void onStart(int jobId) {
                        showProgress("در حال بازیابی");
                    }

                    public String execute(int jobId) {
                        return String.valueOf(backupManager.mergeBackup(content));
                    }

                    public void onRestoreResult(int jobId, String result) {
                        hideProgress();
                        if (Boolean.parseBoolean(result)) {
                            showToast("نسخه پشتیبان با موفقیت بازیابی شد");
                            adapter.getActivity().recreate();
                        } else {
                            showToast("نسخه پشتیبان بازیابی نشد");
                        }
                    }
                });
            }
        });

        // Vertical orientation stacks the two long option captions, and cancelable lets the user
        // close the dialog without restoring.
        dialog.setButtonOrientation(LinearLayout.VERTICAL);
        dialog.setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        // The icon fetches the backup content for restoring; a tap anywhere else on the row opens
        // the delete menu.
        if (view == icon) {
            showProgress("در حال دریافت اطلاعات");
            // This holder is the callback, so the reply arrives in handleResponse or
            // handleFailure.
            adapter.getActivity().getApiMethod().getBackup(backup.getId(), this);
        } else if (view == itemView) {
            showPopupMenu(backup);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.getActivity().getApiMethod();
        return false;
    }

    @Override
    public void handleResponse(Response response, Call call, Callback callback) {
        hideProgress();

        //invalid response
        boolean isResponseValid = response.body() instanceof ApiResponse;
        if (!isResponseValid) {
            showToast("خطا هنگام انجام عملیات");
        //response failed (its error is already shown when the body is invalid)
        } else if (!response.isSuccessful()) {
            showToast("خطا هنگام انجام عملیات");
        }

        //handle authentication
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // This runs before the invalid-body return, so a 401 clears stored auth whatever the
            // body holds.
            PrefsHelper.clearAuth(adapter.getActivity());
        }

        //break out if response is invalid
        if (!isResponseValid) {
            return;
        }

        ApiResponse apiResponse = (ApiResponse) response.body();
        // The data type tells which request this reply belongs to: Restore comes from getBackup
        // and Backup from deleteBackup. A non-successful reply whose body is still an ApiResponse
        // also reaches this dispatch.
        if (apiResponse.getData() instanceof Restore) {
            showRestoreOptions(((Restore) apiResponse.getData()).getContent());
        } else if (apiResponse.getData() instanceof Backup) {
            // getAdapterPosition gives the row's current position, which stays correct after
            // earlier removals have shifted rows.
            adapter.removeItem(getAdapterPosition());
            showToast("نسخه پشتیبان حذف شد");
        }
    }

    private void showPopupMenu(final Backup backup) {
        PopupMenu popupMenu = new PopupMenu(context, itemView);
        popupMenu.getMenuInflater().inflate(R.menu.popup_backup_option, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The clicked item is not checked, so every entry in popup_backup_option requests
                // deletion of this row's backup.
                ApiMethod method = adapter.getActivity().getApiMethod();
                method.deleteBackup(backup.getId(), BackupViewHolder.this);
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void handleFailure(Throwable t, Call call, Callback callback) {
        // Network failures from either request close the progress dialog and show a retry message.
        hideProgress();
        showToast("خطا هنگام اتصال به شبکه، مجددا امتحان کنید");
    }
}
