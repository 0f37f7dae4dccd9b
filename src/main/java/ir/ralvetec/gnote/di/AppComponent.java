/*
 * Declares the entry points of the app-wide injection component. Each method takes an activity,
 * dialog, fragment or profile helper and fills its injected fields. DaggerAppComponent implements
 * every method, and GnoteApplication builds the one instance that callers reach through
 * getComponent().
 */
package ir.ralvetec.gnote.di;

import ir.ralvetec.gnote.activity.BaseActivity;
import ir.ralvetec.gnote.dialog.BaseDialog;
import ir.ralvetec.gnote.fragment2.ProfileFragment;
import ir.ralvetec.gnote.fragment2.ProfileFragmentHelper;
import ir.ralvetec.gnote.fragment2.ProfileFragmentExtra;
import ir.ralvetec.gnote.editor.AddNoteFragment;
import ir.ralvetec.gnote.editor.AddTagFragment;
import ir.ralvetec.gnote.fragment.BaseFragment;
import ir.ralvetec.gnote.fragment.MainPagerFragment;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
    void inject(BaseActivity baseActivity);

    void inject(BaseDialog baseDialog);

    void inject(ProfileFragment profileFragment);

    void inject(ProfileFragmentHelper profileFragmentHelper);

    void inject(ProfileFragmentExtra profileFragmentExtra);

    void inject(AddNoteFragment addNoteFragment);

    void inject(AddTagFragment addTagFragment);

    /**
     * Subclasses also land here when they pass themselves as a BaseFragment, but only the fields
     * that BaseFragment declares get filled.
     */
    void inject(BaseFragment baseFragment);

    void inject(MainPagerFragment mainPagerFragment);
}
