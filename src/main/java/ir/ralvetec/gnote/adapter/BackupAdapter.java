/*
 * Feeds a RecyclerView with Backup rows. The constructor reverses the given list in place, and
 * each row gets a BackupViewHolder bound to one Backup. removeItem lets a holder drop its own row
 * once the server confirms a deletion. Holders reach the hosting BaseActivity through getActivity
 * for dialogs, toasts and API calls.
 */
package ir.ralvetec.gnote.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.activity.BaseActivity;
import ir.ralvetec.gnote.adapter.note.BackupViewHolder;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.model.apidata.Backup;

import java.util.Collections;
import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<Backup> backups;
    private AppDatabaseHelper dataManager;

    public BackupAdapter(BaseActivity activity, AppDatabaseHelper dataManager, List<Backup> backups) {
        this.activity = activity;
        this.backups = backups;
        this.dataManager = dataManager;
        // Reverses the caller's own list, not a copy, so the caller also sees the new order. Its
        // last element shows at position 0, and positions given to removeItem index into this
        // reversed order.
        Collections.reverse(backups);
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public BackupViewHolder onCreateViewHolder(@NonNull ViewGroup group, int type) {
        View view = inflater.inflate(R.layout.holder_backup, group, false);
        return new BackupViewHolder(activity, this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        BackupViewHolder backupHolder = (BackupViewHolder) holder;
        backupHolder.bind(backups.get(pos));
    }

    @Override
    public int getItemCount() {
        return backups.size();
    }

    public void removeItem(int pos) {
        backups.remove(pos);
        notifyItemRemoved(pos);
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
