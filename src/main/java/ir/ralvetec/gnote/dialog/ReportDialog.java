/*
 * A form for sending a report with its text, a name and a phone number. Send validates the form,
 * builds a Report that includes the Firebase token from preferences, passes it to
 * ApiMethod.sendReport with this dialog as callback, and shows a progress dialog. handleResponse
 * and handleFailure close the progress dialog and show a toast, and the form itself closes only on
 * a successful response. Any other click dismisses it.
 */
package ir.ralvetec.gnote.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.calendar.PrefsHelper;
import ir.ralvetec.gnote.model.ApiResponse;
import ir.ralvetec.gnote.model.Report;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDialog extends BaseDialog implements View.OnClickListener,
        ApiMethod.ApiCallback {

    private EditText reportText;
    private EditText nameInput;
    private EditText phoneInput;
    private View sendButton;
    private View cancelButton;

    /**
     * Shadows BaseDialog's protected activity field; both are set to the same activity.
     */
    private Activity activity;
    private ProgressDialog progressDialog;

    public ReportDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report);
        reportText = findViewById(R.id.et_report);
        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        sendButton = findViewById(R.id.btn_send);
        cancelButton = findViewById(R.id.btn_cancel);
        // Created once per onCreate and reused for every send from this form.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("در حال ارسال");
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private Report buildReport() {
        Report report = new Report();
        report.setMessage(reportText.getText().toString());
        report.setPhone(phoneInput.getText().toString());
        // The token is read from the "auth" preferences under "firebase_token" when the report is
        // built, not when the dialog opens.
        String firebaseToken = PrefsHelper.getString(activity, "auth", "firebase_token");
        report.setFirebaseToken(firebaseToken);
        report.setName(nameInput.getText().toString());
        return report;
    }

    /**
     * The phone is checked first and must be at least 11 characters, which also rules out empty.
     * Then the report text must be non-empty; the name is not checked. The first failure shows a
     * toast, focuses that field and stops the check.
     */
    private boolean validate() {
        String phoneText = phoneInput.getText().toString();
        if (phoneText.equals("") || phoneText.length() < 11) {
            getHelper().showToast(activity, "شماره همراه خود را به درستی وارد کنید");
            getHelper().focusAndShowKeyboard(phoneInput);
            return false;
        }
        if (reportText.getText().toString().equals("")) {
            getHelper().showToast(activity, "متن گزارش را وارد کنید وارد کنید");
            getHelper().focusAndShowKeyboard(reportText);
            return false;
        }
        return true;
    }

    @Override
    public void handleResponse(Response response, Call call, Callback callback) {
        progressDialog.dismiss();
        // Anything other than an ApiResponse from response.body(), null included, is treated as a
        // failed send.
        if (!(response.body() instanceof ApiResponse)) {
            getHelper().showToast(activity, "گزارش ارسال نشد، مجددا تلاش کنید");
            return;
        }
        ApiResponse apiResponse = (ApiResponse) response.body();
        // A refused report leaves the form open and filled so the user can send again.
        if (apiResponse.isSuccessful()) {
            getHelper().showToast(activity, "گزارش با موفقیت ارسال شد، در صورت نیاز با شما تماس خواهیم گرفت");
            dismiss();
        } else getHelper().showToast(activity, "گزارش ارسال نشد، مجددا تلاش کنید");
    }

    @Override
    public void handleFailure(Throwable error, Call call, Callback callback) {
        // Any transport failure ends up here; the form stays open with its input kept.
        progressDialog.dismiss();
        getHelper().showToast(activity, "به دلیل عدم اتصال شبکه، گزارش ارسال نشد");
    }

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            if (validate()) {
                // The progress dialog stays up until handleResponse or handleFailure dismisses it.
                getApiMethod().sendReport(buildReport(), this);
                progressDialog.show();
            }
        } else dismiss();
    }
}
