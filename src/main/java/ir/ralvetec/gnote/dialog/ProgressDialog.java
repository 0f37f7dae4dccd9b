/*
 * A non-cancelable dialog that shows a progress layout with an optional message. The message can
 * be set before or after creation: it is stored and applied in onCreate, or applied at once when
 * the view already exists.
 */
package ir.ralvetec.gnote.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import ir.ralvetec.gnote.R;

public class ProgressDialog extends BaseDialog {

    private TextView messageView = null;
    private String message = null;

    public ProgressDialog(@NonNull Activity activity) {
        super(activity);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        messageView = findViewById(R.id.tv);
        if (message != null)
            messageView.setText(message);
    }

    /**
     * Keeps the text even after the view exists, so a re-created dialog shows the latest message.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(message);
    }
}
