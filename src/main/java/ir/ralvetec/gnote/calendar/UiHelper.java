/*
 * Collects UI helpers that share one Context and the LayoutInflater made from it. They inflate
 * toast layouts, load the bundled font, resolve colors and reach the input method service.
 * setNavigationFont walks the internal view tree of BottomNavigationView, so it depends on how the
 * design library lays out that widget.
 */
package ir.ralvetec.gnote.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.design.internal.BaselineLayout;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.ralvetec.gnote.R;

public class UiHelper {
	private Toast toast;
	private LayoutInflater inflater;
	private Context context;

	public UiHelper(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void showToast(Activity activity, String title) {
		// Each call makes a new Toast and replaces the field, without cancelling the previous
		// toast.
		toast = new Toast(context);
		ViewGroup root = ((ViewGroup) activity.getWindow().getDecorView());

		// The decor view is passed as root with attachToRoot false, so the layout params of
		// R.layout.toast apply without adding the view to the window.
		View view = inflater.inflate(R.layout.toast, root, false);
		TextView tv = view.findViewById(R.id.tv);
		tv.setText(title);

		toast.setView(view);
		toast.show();
	}


	public Typeface getAppFont() {
		return ResourcesCompat.getFont(context, R.font.iransans);
	}

	public void focusAndShowKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public String getHexColor(int color) {
		// The resource resolves to an ARGB int, so the alpha comes first: opaque red gives
		// "#ffff0000". toHexString drops leading zeros, so colors with low alpha give fewer than
		// eight digits.
		return "#" + Integer.toHexString(ContextCompat.getColor(context, color));
	}

	public void setOnEnterListener(EditText editText, OnEnterListener listener) {
		// The search action set here is the only action id the listener below reacts to. Its
		// second parameter, though named keyCode, receives that action id.
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		//make editText, singleLine
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
					listener.onEnter(editText);
					// Returning true consumes the action, so the editor does not also run its
					// default handling.
					return true;
				}
				return false;
			}
		});
	}

	///////////////////////
	//Bottom Navigation Tab///
	////////////////////

	public void setNavigationFont(BottomNavigationView navigation, Typeface font) {

		// Child 0 is taken as the menu view, and each item's child 1 as a BaselineLayout with the
		// small and large labels at 0 and 1. The casts throw ClassCastException if the library
		// arranges these views differently.
		BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
		for (int x = 0; x < menuView.getChildCount(); x++) {
			BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(x);
			BaselineLayout itemLayout = (BaselineLayout) itemView.getChildAt(1);

			TextView smallText = (TextView) itemLayout.getChildAt(0);
			TextView largeText = (TextView) itemLayout.getChildAt(1);
			smallText.setTypeface(font);
			largeText.setTypeface(font);
		}

	}


	public interface OnEnterListener {
		void onEnter(EditText view);
	}
}
