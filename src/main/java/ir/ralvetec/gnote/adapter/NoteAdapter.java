/*
 * Feeds a RecyclerView with Note rows. The constructor reverses the given list in place, and each
 * row is a NoteViewHolder bound to one Note. removeItem drops a row and animates its removal.
 * Holders reach the hosting Activity and the AppDatabaseHelper through the two getters.
 */
package ir.ralvetec.gnote.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.note.NoteViewHolder;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.model.Note;

import java.util.Collections;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Note> notes;
    private AppDatabaseHelper dataManager;

    public NoteAdapter(Activity activity, AppDatabaseHelper dataManager, List<Note> notes) {
        this.activity = activity;
        this.notes = notes;
        this.dataManager = dataManager;
        // Reverses the caller's own list, so its last element shows at position 0, and positions
        // passed to removeItem refer to this reversed order.
        Collections.reverse(notes);
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup group, int type) {
        View view = inflater.inflate(R.layout.holder_note, group, false);
        return new NoteViewHolder(activity, this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        NoteViewHolder noteHolder = (NoteViewHolder) holder;
        noteHolder.bind(notes.get(pos));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public void removeItem(int pos) {
        // The list removal comes before notifyItemRemoved so that getItemCount already matches the
        // change when RecyclerView asks for it.
        notes.remove(pos);
        notifyItemRemoved(pos);
    }

    public AppDatabaseHelper getDataManager() {
        return dataManager;
    }

    public Activity getActivity() {
        return activity;
    }
}
