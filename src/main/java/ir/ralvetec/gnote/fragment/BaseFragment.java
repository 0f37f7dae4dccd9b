/*
 * Template for the app's fragments. onCreateView inflates getLayoutRes(), and onViewCreated hands
 * the view to bindViews. Each onStart injects the shared helper, ApiMethod and data store, makes
 * this fragment the click listener of getClickableViews(), and then calls loadData(); onResume
 * calls onShown(). Subclasses reach the injected objects through the protected getters, which
 * return null until the first onStart.
 */
package ir.ralvetec.gnote.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.UiHelper;
import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.di.GnoteApplication;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Inject
    UiHelper helper;
    @Inject
    ApiMethod service;
    @Inject
    AppDatabaseHelper dataStore;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        ((GnoteApplication) getActivity().getApplication()).getComponent().inject(this);

        // Runs after injection, so click handlers and loadData can already use the getters; every
        // element of the array must be non-null, or setOnClickListener throws.
        for (View clickableView : getClickableViews()) {
            clickableView.setOnClickListener(this);
        }

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        onShown();
    }

    protected UiHelper getHelper() {
        return helper;
    }

    protected ApiMethod getService() {
        return service;
    }

    protected AppDatabaseHelper getDataStore() {
        return dataStore;
    }

    protected abstract int getLayoutRes();

    protected abstract void bindViews(View view);

    protected abstract void loadData();

    protected abstract void onShown();

    protected abstract View[] getClickableViews();
}
