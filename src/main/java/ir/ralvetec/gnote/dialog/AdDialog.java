/*
 * Shows one ad as a dialog whose image is loaded by Picasso from the banner's medium-rectangle
 * address. Tapping the image or the show button opens the ad's redirect URL, and every click, the
 * close button included, then dismisses the dialog.
 */
package ir.ralvetec.gnote.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.calendar.IntentHelper;
import ir.ralvetec.gnote.model.ads.Ad;

public class AdDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imageView;
    private View closeButton;
    private View showButton;
    private Ad ad;

    public AdDialog(@NonNull Activity activity, Ad ad) {
        super(activity);
        this.ad = ad;
        // Overrides the non-cancelable default set in BaseDialog, so back can close this dialog.
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        imageView = findViewById(R.id.image_view);
        closeButton = findViewById(R.id.btn_close);
        showButton = findViewById(R.id.btn_show);
        imageView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
        // The ad and its banner must be non-null by the time the dialog is created.
        Picasso.get().load(ad.getBanner().getMediumRectangle()).into(imageView);
    }

    @Override
    public void onClick(View view) {
        // Clicks on the close button skip the URL and fall through to dismiss.
        if (view == imageView || view == showButton) {
            IntentHelper.openUrl(activity, ad.getRedirectUrl());
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
