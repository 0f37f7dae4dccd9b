/*
 * Lists recent notes and offers an add button. Each onResume builds a note adapter from
 * findRecent(-1, false) through TaskRunner and shows the progress bar until the result is
 * installed. It then shows the add layout only when the list is empty. Injection and the add
 * button's listener are set in onStart, which runs before onResume reads dataSource.
 */
package ir.ralvetec.gnote.fragment2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.NoteAdapter;
import ir.ralvetec.gnote.calendar.IntentHelper;
import ir.ralvetec.gnote.calendar.TaskRunner;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;
import ir.ralvetec.gnote.model.Note;

import java.util.List;

import javax.inject.Inject;

public class ProfileFragmentHelper extends Fragment {

    @Inject
    AppDatabaseHelper dataSource;

    @Inject
    UiHelper helper;

    private RecyclerView recyclerView;
    private CircularProgressBar progressBar;
    private View addButton;
    private ViewGroup addLayout;

    public ProfileFragmentHelper() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are looked up once here; their listeners and data are set later, in onStart and
        // onResume.
        View root = inflater.inflate(R.layout.fragment_newest, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        progressBar = (CircularProgressBar) root.findViewById(R.id.recycler_progress);
        addButton = root.findViewById(R.id.btn_add);
        addLayout = (ViewGroup) root.findViewById(R.id.lay_add);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((GnoteApplication) getActivity().getApplication()).getComponent().inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Replaced on every start. It opens the popup activity with no extras.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startPopupActivity(getContext(), 447, null, null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list on every resume, so notes changed elsewhere show on return.
        TaskRunner.run(88, new TaskRunner.TaskCallback<NoteAdapter>() {
            @Override
            public void onStart(int task) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public NoteAdapter compute(int task) {
                return createNotesAdapter();
            }

            @Override
            public void onResult(int task,  NoteAdapter noteAdapter) {

                recyclerView.setAdapter(noteAdapter);

                progressBar.setVisibility(View.GONE);

                // An empty result shows the add layout, and any notes hide it.
                if (noteAdapter.getItemCount() == 0) {
                    addLayout.setVisibility(View.VISIBLE);
                } else {
                    addLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    private NoteAdapter createNotesAdapter() {

        // The whole list is read in the task's compute call and wrapped with the data source in
        // the adapter.
        List<Note> notes = dataSource.getSchema().getNoteTable().findRecent(-1, false);
        return new NoteAdapter(getActivity(), dataSource, notes);
    }
}
