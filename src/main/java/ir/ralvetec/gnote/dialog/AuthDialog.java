/*
 * Offers Google sign-in from a single button. A click first checks the installed Play services
 * package: only when it is present and recent enough does the click call the handler's signIn, and
 * the dialog is dismissed in every case. The dialog can be cancelled with back.
 */
package ir.ralvetec.gnote.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.pm.PackageInfoCompat;
import android.view.View;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.calendar.GoogleAuthHandler;

public class AuthDialog extends BaseDialog implements View.OnClickListener {

    private View signInButton;
    private GoogleAuthHandler handler;

    public AuthDialog(@NonNull Activity activity, GoogleAuthHandler handler) {
        super(activity);
        this.handler = handler;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth);
        signInButton = findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (checkPlayServices())
            handler.signIn();
        dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * Reads the long version code of the "com.google.android.gms" package. When the package is not
     * installed, the lookup throws, version stays 0 and a toast asks the user to install it. A
     * version below 12451000 shows a toast asking for an update. Each failing case returns false,
     * so onClick only dismisses.
     */
    private boolean checkPlayServices() {
        long version = 0;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            version = PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (version == 0) {
            getHelper().showToast(activity, "برای ورود با حساب گوگل، باید Google play services را روی دستگاه خود داشته باشید");
            return false;
        }
        if (version < 12451000) {
            getHelper().showToast(activity, "برای ورود با حساب گوگل، باید Google play services خود را به روز رسانی کنید");
            return false;
        }
        return true;
    }
}
