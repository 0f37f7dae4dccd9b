/*
 * Shows a static information screen whose four views open the website, Telegram or Instagram page,
 * or compose a support email. loadData() and onShown() are empty; BaseFragment attaches onClick to
 * the four views, and onClick matches the tapped view by reference.
 */
package ir.ralvetec.gnote.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.calendar.IntentHelper;

public class InfoFragment extends BaseFragment {
    /**
     * These are assigned in bindViews, which must run before onStart registers them as clickable.
     */
    public View websiteLink, telegramLink, instagramLink, mailLink;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_info;
    }

    @Override
    protected void bindViews(View view) {
        websiteLink = view.findViewById(R.id.ralvetec);
        telegramLink = view.findViewById(R.id.btn_telegram);
        instagramLink = view.findViewById(R.id.btn_instagram);
        mailLink = view.findViewById(R.id.btn_mail);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onShown() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{websiteLink, telegramLink, instagramLink, mailLink};
    }

    @Override
    public void onClick(View view) {

        // Comparing by identity works because getClickableViews() returns these same view objects.
        if (view == websiteLink) {
            IntentHelper.openUrl(getContext(), "https://samplestudio.example");
        } else if (view == telegramLink) {
            IntentHelper.openUrl(getContext(), "https://telegram.me/samplestudio");
        } else if (view == instagramLink) {
            IntentHelper.openUrl(getContext(), "https://www.instagram.com/samplestudio");
        } else if (view == mailLink) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // A bare mailto: URI with ACTION_SENDTO limits the choice to email apps, and the
            // recipient goes in EXTRA_EMAIL.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@samplestudio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            // Without this check, startActivity would throw ActivityNotFoundException when no
            // email app is installed.
            if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(emailIntent);
            }
        }
    }
}
