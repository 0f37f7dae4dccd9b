/*
 * Shows one button per stored tag plus a trailing "+" button, and lists the notes of whichever
 * single tag is selected. Tapping a tag builds a note adapter through TaskRunner and installs it
 * only if that tag is still selected when the result arrives; tapping it again empties the list. A
 * long press opens a menu to edit the tag in a popup activity or to delete it, either with its
 * notes or after moving them to tag id 0. Both deletions refresh the home-screen widgets and then
 * call onResume, which rebuilds the tag row from the database. The injected fields are set in
 * onStart, which the lifecycle runs before onResume reads them.
 */
package ir.ralvetec.gnote.fragment2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.adapter.NoteAdapter;
import ir.ralvetec.gnote.appwidget.AppWidget;
import ir.ralvetec.gnote.calendar.IntentHelper;
import ir.ralvetec.gnote.calendar.TaskRunner;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;
import ir.ralvetec.gnote.dialog.PrimaryDialog;
import ir.ralvetec.gnote.dialog.ProgressDialog;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;
import ir.ralvetec.gnote.view.TagButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ProfileFragment extends Fragment {

    /**
     * Set by the component's inject call in onStart and null before that, so nothing that reads it
     * may run earlier.
     */
    @Inject
    AppDatabaseHelper dataSource;

    @Inject
    UiHelper helper;

    private RecyclerView recyclerView;
    private CircularProgressBar progressBar;
    private LinearLayout tagLayout;

    /**
     * Holds only the real tag buttons, not the "+" button, so toggleTagSelection never activates
     * "+". A fresh list replaces it on each onResume.
     */
    private List<TagButton> tagButtons;
    /**
     * Created anew on every onStart and shared by showLoading and hideLoading.
     */
    private ProgressDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_category, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        progressBar = (CircularProgressBar) root.findViewById(R.id.recycler_progress);
        tagLayout = (LinearLayout) root.findViewById(R.id.lay_tags);

        return root;
    }

    @Override
    public void onStart() {
        // Injection repeats on each start, so dataSource and helper are ready before onResume uses
        // them.
        super.onStart();
        ((GnoteApplication) getActivity().getApplication()).getComponent().inject(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loadingDialog = new ProgressDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // All buttons are recreated unselected below, so any list from a previously selected tag
        // is dropped.
        recyclerView.setAdapter(null);

        // Removing all views also drops the old "+" button, which is added again at the end so it
        // stays last in the row.
        tagLayout.removeAllViews();
        tagButtons = new ArrayList<>();

        // Tags are read directly here rather than through TaskRunner, so the row is complete when
        // onResume returns.
        for (Tag tag : dataSource.getSchema().getTagTable().findAll()) {

            TagButton tagButton = new TagButton(new ContextThemeWrapper(getContext(), R.style.AppTheme_WhiteRipple));
            tagButton.setTag(tag);
            tagButton.makeSelectable();
            tagButton.setOnClickListener(createTagClickListener(tag));

            tagLayout.addView(tagButton);
            tagButtons.add(tagButton);

            // A long press opens the edit and delete menu for this tag.
            tagButton.setOnLongClickListener(createTagLongClickListener(tag));
        }

        // The "+" entry is an in-memory Tag that is never saved. It is not made selectable and is
        // not put in tagButtons.
        Tag newTag = new Tag();
        newTag.setName("+");
        newTag.setColor(helper.getHexColor(R.color.colorPrimary));

        TagButton newTagButton = new TagButton(new ContextThemeWrapper(getContext(), R.style.AppTheme_WhiteRipple));

        newTagButton.setTag(newTag);
        newTagButton.setOnClickListener(createAddListener());

        tagLayout.addView(newTagButton);
    }

    /**
     * Keeps at most one button activated. With buttons A, B and C where B is active, tapping C
     * clears A and B and activates C. Tapping B again clears A, then clears B and returns before
     * reaching C. A button that is not in tagButtons only causes the others to be cleared.
     */
    private void toggleTagSelection(TagButton selectedTagButton) {
        for (TagButton tagButton : tagButtons) {
            if (tagButton == selectedTagButton) {
                if (selectedTagButton.isActivated()) {
                    tagButton.setTagActivated(false);
                    // deselecting leaves the remaining buttons untouched
                    return;
                } else {
                    selectedTagButton.setTagActivated(true);
                }
            } else {
                tagButton.setTagActivated(false);
            }
        }
    }

    private View.OnClickListener createAddListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup activity with no extras.
                IntentHelper.startPopupActivity(getContext(), 854, null, null);
            }
        };
    }

    private View.OnClickListener createTagClickListener(final Tag tag) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final TagButton tagButton = (TagButton) view;

                // isActivated is read before toggleTagSelection flips it, so true here means this
                // tap deselects the tag.
                if (tagButton.isActivated()) {
                    recyclerView.setAdapter(null);
                } else {
                    // compute builds the adapter for this tag and onResult installs it. The
                    // progress bar is shown in onStart and hidden in onResult in both cases.
                    TaskRunner.run(524, new TaskRunner.TaskCallback<NoteAdapter>() {
                        @Override
                        public void onStart(int task) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public NoteAdapter compute(int task) {
                            return createTagNotesAdapter(tag);
                        }

                        @Override
                        public void onResult(int task, NoteAdapter noteAdapter) {
                            // a result for a tag that is no longer selected is dropped
                            if (tagButton.isActivated()) recyclerView.setAdapter(noteAdapter);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

                // Runs after the branch above, so that branch sees the state from before the tap.
                // It also sets the state that onResult later tests.
                toggleTagSelection(tagButton);
            }
        };
    }

    private View.OnLongClickListener createTagLongClickListener(final Tag tag) {

        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The menu is anchored to the long-pressed button.
                PopupMenu popup = new PopupMenu(getContext(), view);
                popup.getMenuInflater()
                        .inflate(R.menu.popup_tag_option, popup.getMenu());

                popup.setOnMenuItemClickListener(createTagMenuListener(tag));
                popup.show();

                // consumed, so the tap that ends the long press does not toggle the tag
                return true;
            }
        };
    }

    private PopupMenu.OnMenuItemClickListener createTagMenuListener(final Tag tag) {

        return  new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Edit passes the tag id under "input_tag_id", and delete asks for confirmation
                // first. Every item is reported as handled.
                if (item.getItemId() == R.id.edit) {

                    Map<String, Object> extras = new LinkedHashMap<>();
                    extras.put("input_tag_id", tag.getId());

                    IntentHelper.startPopupActivity(getContext(), 765, extras, null);
                } else if (item.getItemId() == R.id.delete) {
                    confirmDeleteTag(tag);
                }
                return true;
            }
        };
    }

    private void confirmDeleteTag(final Tag tag) {

        // The dialog is shown before its title, message and buttons are set.
        final PrimaryDialog dialog = new PrimaryDialog(getActivity());
        dialog.show();

        dialog.setTitle(String.format("حذف برچسب %s", tag.getName()));
        dialog.setMessage(String.format("برچسب %s حذف خواهد شد", tag.getName()));

        // The first choice deletes each note found by searchByTag, one at a time, and then the tag
        // itself.
        dialog.addButton("حذف برچسب با یادداشت ها", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the task starts, so only the loading dialog shows while the
                // deletion runs.
                dialog.dismiss();
                TaskRunner.run(1, new TaskRunner.TaskCallback<String>() {
                    @Override
                    public void onStart(int task) {
                        showLoading("در حال حذف");
                    }

                    @Override
                    public String compute(int task) {
                        List<Note> noteList = dataSource.getSchema().getNoteTable().searchByTag(tag);

                        for (Note note : noteList) {
                            dataSource.getSchema().getNoteTable().deleteById(note.getId());
                        }

                        // The tag is removed last, after its notes have been looked up by it.
                        dataSource.getSchema().getTagTable().deleteById(tag.getId());
                        return null;
                    }

                    @Override
                    public void onResult(int task, String result) {

                        // Widgets are refreshed before onResume rebuilds the tag row without the
                        // deleted tag and clears the list.
                        notifyWidgetUpdate();

                        hideLoading();
                        onResume();
                    }
                });
            }
        });

        // The second choice keeps the notes and reassigns them before removing the tag.
        dialog.addButton("حذف برچسب بدون حذف یادداشت ها", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TaskRunner.run(1, new TaskRunner.TaskCallback<String>() {
                    @Override
                    public void onStart(int task) {
                        showLoading("در حال حذف");
                    }

                    @Override
                    public String compute(int task) {

                        List<Note> noteList = dataSource.getSchema().getNoteTable().searchByTag(tag);

                        // notes are moved to the tag with id 0
                        Tag tmpTag = new Tag();
                        tmpTag.setId(0);

                        for (Note note : noteList) {
                            note.setTag(tmpTag);
                            // Each moved note gets the current time as its update time and is
                            // written back through update.
                            note.setUpdatedAt(System.currentTimeMillis());
                            dataSource.getSchema().getNoteTable().update(note);
                        }

                        dataSource.getSchema().getTagTable().deleteById(tag.getId());
                        return null;
                    }

                    @Override
                    public void onResult(int task, String result) {

                        notifyWidgetUpdate();

                        hideLoading();
                        onResume();
                    }
                });

            }
        });

        // Buttons are stacked vertically. Cancelling with a tap outside or with back changes
        // nothing.
        dialog.setButtonOrientation(LinearLayout.VERTICAL);
        dialog.setCancelable(true);
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to AppWidget with the ids of all its placed widgets. If none
     * are placed, the id array is empty.
     */
    private void notifyWidgetUpdate() {

        Intent intent = new Intent(getActivity(), AppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = AppWidgetManager.getInstance(getActivity().getApplication()).getAppWidgetIds(new ComponentName(getActivity().getApplication(), AppWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        getActivity().sendBroadcast(intent);
    }

    private void showLoading(String message) {

        // The message is set before the dialog is shown, so a reused dialog shows the current
        // text.
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    private void hideLoading() {

        loadingDialog.dismiss();
    }

    /**
     * Called from the tag task's compute. It queries the notes for the tag and wraps them,
     * together with the data source, in a NoteAdapter.
     */
    private NoteAdapter createTagNotesAdapter(Tag tag) {

        List<Note> notes = dataSource.getSchema().getNoteTable().searchByTag(tag);
        return new NoteAdapter(getActivity(), dataSource, notes);
    }
}
