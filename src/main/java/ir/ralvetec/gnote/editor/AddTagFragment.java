/*
 * Lets the user create a tag or, when given one, edit its name and colour. A spinner offers six
 * fixed colours; picking one recolours the form's border and stores the colour as a hex string in
 * colorHex, which the submit button saves with the name through the repository before finishing
 * the activity. Setup in onStart runs once per view, guarded by the spinner's adapter, and in edit
 * mode preselects the colour equal to the tag's stored one. Spinner positions, the colors list and
 * the cases in onItemSelected share one order: gray, red, green, blue, yellow, purple.
 */
package ir.ralvetec.gnote.editor;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.calendar.DrawableFactory;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;
import ir.ralvetec.gnote.model.Tag;
import ir.ralvetec.gnote.view.PrimarySpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AddTagFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    @Inject
    AppDatabaseHelper repository;
    @Inject
    UiHelper helper;
    private View mainLayout;
    private PrimarySpinner colorSpinner;
    private EditText nameInput;
    private TextView submitButton;
    /**
     * Colour of the tag being saved, "#" plus the hex of the colour int; set by spinner selection
     * events and, in edit mode, by the matching colour.
     */
    private String colorHex;
    /**
     * Colour ints in spinner order, filled by createColorAdapter; used only to find the position
     * of an edited tag's colour.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * Tag being edited; null means submitting creates a new tag.
     */
    public Tag tag = null;

    public static AddTagFragment newInstance(Tag tag) {
        AddTagFragment addTagFragment = new AddTagFragment();
        addTagFragment.tag = tag;
        return addTagFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_tag,
                container, false);
        mainLayout = view.findViewById(R.id.lay_main);
        colorSpinner = (PrimarySpinner) view.findViewById(R.id.spinner_color);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        submitButton = (TextView) view.findViewById(R.id.btn_add_tag);
        return view;
    }

    @Override
    public void onStart() {
        // Injection happens on every start, before the early return below, so repository and
        // helper are set even when the form is already built.
        super.onStart();
        ((GnoteApplication) getActivity().getApplication()).getComponent().inject(this);
        // On a later start the form keeps the colour and name that the user has chosen.
        if (colorSpinner.getAdapter() != null) return;
        // Transparent border until a colour is chosen.
        mainLayout.setBackgroundDrawable(createBackground(Color.TRANSPARENT));
        nameInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        colorSpinner.setAdapter(createColorAdapter());
        colorSpinner.setBackgroundColor(getResources().getColor(R.color.color_blue_gray_lt4));
        colorSpinner.setOnItemSelectedListener(this);

        // Edit mode only: fills the name, relabels the button and looks for the stored colour
        // among the six. The loop does not stop at a match, so with equal colours the last wins;
        // with none the spinner stays on gray.
        if (!isEditing()) return;
        nameInput.setText(tag.getName());
        submitButton.setText("ویرایش برچسب");
        for (int i = 0; i < colors.size(); i++) {
            int color = colors.get(i);
            if (Color.parseColor(tag.getColor()) == color) {
                colorSpinner.setSelection(i);
                // An opaque 0xFF2196F3 gives "#ff2196f3", an #AARRGGBB string that
                // Color.parseColor reads back.
                colorHex = "#" + Integer.toHexString(color);
                mainLayout.setBackgroundDrawable(createBackground(color));
            }
        }
    }

    private boolean isEditing() {
        return tag != null;
    }

    /**
     * White fill, rounded corners and a border in the given colour, with sizes from dimension
     * resources.
     */
    public GradientDrawable createBackground(int color) {
        float radius = getContext().getResources().getDimension(R.dimen.corner_medium);
        int borderWidth = Math.round(getContext().getResources().getDimension(R.dimen.border_medium));
        return new DrawableFactory(getContext())
                .createRoundedDrawable(Color.WHITE, radius, borderWidth, color);
    }

    /**
     * Builds colors and the label-to-drawable map in the same order; colors is cleared first so a
     * repeated call does not append a second set. The map keeps insertion order, which sets the
     * spinner positions, so labels must be distinct: a repeated label replaces an entry and shifts
     * every later colour down one.
     */
    private BaseAdapter createColorAdapter() {
        Map<String, Drawable> colorDrawables = new LinkedHashMap<>();
        DrawableFactory drawableFactory = new DrawableFactory(getContext());
        colors.clear();
        colors.add(getContext().getResources().getColor(R.color.color_tag_gray));
        colors.add(getContext().getResources().getColor(R.color.color_tag_red));
        colors.add(getContext().getResources().getColor(R.color.color_tag_green));
        colors.add(getContext().getResources().getColor(R.color.color_tag_blue));
        colors.add(getContext().getResources().getColor(R.color.color_tag_yellow));
        colors.add(getContext().getResources().getColor(R.color.color_tag_purple));
        // Position 0 is labelled as the colour prompt but carries gray, so leaving it selected
        // saves a gray tag.
        colorDrawables.put(getString(R.string.choose_color), drawableFactory.createCircleDrawable(
                getContext().getResources().getColor(R.color.color_tag_gray), 0, Color.TRANSPARENT));
        colorDrawables.put(getString(R.string.red), drawableFactory.createCircleDrawable(
                getContext().getResources().getColor(R.color.color_tag_red), 0, Color.TRANSPARENT));
        colorDrawables.put(getString(R.string.green), drawableFactory.createCircleDrawable(
                getContext().getResources().getColor(R.color.color_tag_green), 0, Color.TRANSPARENT));
        colorDrawables.put(getString(R.string.blue), drawableFactory.createCircleDrawable(
                getContext().getResources().getColor(R.color.color_tag_blue), 0, Color.TRANSPARENT));
        colorDrawables.put(getString(R.string.yellow), drawableFactory.createCircleDrawable(
                getContext().getResources().getColor(R.color.color_tag_yellow), 0, Color.TRANSPARENT));
        colorDrawables.put(getString(R.string.purple), drawableFactory.createCircleDrawable(
                getContext().getResources().getColor(R.color.color_tag_purple), 0, Color.TRANSPARENT));
        return new PrimarySpinner.SpinnerAdapter(getContext(), colorDrawables, 0);
    }

    /**
     * Saves the name and colorHex as a new tag; an empty name only shows a toast.
     */
    private void saveNewTag() {
        if (!validateName()) return;
        Tag tag = new Tag();
        tag.setName(nameInput.getText().toString());
        tag.setColor(colorHex);
        repository.getSchema().getTagTable().save(tag, false);
        getActivity().finish();
    }

    /**
     * Writes a new Tag object with the edited tag's id and the current name and colour.
     */
    private void updateTag() {
        if (!validateName()) return;
        Tag updatedTag = new Tag();
        updatedTag.setName(nameInput.getText().toString());
        updatedTag.setColor(colorHex);
        updatedTag.setId(tag.getId());
        repository.getSchema().getTagTable().update(updatedTag);
        getActivity().finish();
    }

    /**
     * Only an exactly empty name is rejected; a name of spaces passes.
     */
    private boolean validateName() {
        if (nameInput.getText().toString().equals("")) {
            helper.showToast(getActivity(), "نام برچسب را وارد کنید");
            return false;
        }
        return true;
    }

    /**
     * Resolves the resource to a colour int and stores "#" plus Integer.toHexString of it, e.g.
     * 0xFF4CAF50 becomes "#ff4caf50".
     */
    public void setColorFromResource(int colorRes) {
        this.colorHex = "#" + Integer.toHexString(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    public void onClick(View v) {
        // Only the submit button acts; clicks on the name field lead to nothing here.
        if (v.getId() == submitButton.getId()) {
            if (isEditing()) {
                updateTag();
            } else {
                saveNewTag();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each position recolours the border and stores the matching hex; positions outside 0 to 5
        // change nothing.
        switch (position) {
            case 0:
                mainLayout.setBackgroundDrawable(createBackground(
                        getResources().getColor(R.color.color_tag_gray)));
                setColorFromResource(R.color.color_tag_gray);
                break;
            case 1:
                mainLayout.setBackgroundDrawable(createBackground(
                        getResources().getColor(R.color.color_tag_red)));
                setColorFromResource(R.color.color_tag_red);
                break;
            case 2:
                mainLayout.setBackgroundDrawable(createBackground(
                        getResources().getColor(R.color.color_tag_green)));
                setColorFromResource(R.color.color_tag_green);
                break;
            case 3:
                mainLayout.setBackgroundDrawable(createBackground(
                        getResources().getColor(R.color.color_tag_blue)));
                setColorFromResource(R.color.color_tag_blue);
                break;
            case 4:
                mainLayout.setBackgroundDrawable(createBackground(
                        getResources().getColor(R.color.color_tag_yellow)));
                setColorFromResource(R.color.color_tag_yellow);
                break;
            case 5:
                mainLayout.setBackgroundDrawable(createBackground(
                        getResources().getColor(R.color.color_tag_purple)));
                setColorFromResource(R.color.color_tag_purple);
                break;
        }
    }

    /**
     * Falls back to gray for the saved colour but leaves the border as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        setColorFromResource(R.color.color_tag_gray);
    }
}
