/*
 * Stand-in for the WheelPicker view of the com.aigestudio.wheelpicker library, which no package
 * registry serves. It holds a list, shows the selected item, and moves the selection one item on
 * each tap (after the last item it wraps to the first), telling its listener. Only the members that
 * the app calls are here.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends TextView {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> data = new ArrayList<>();
    private int position = 0;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isEmpty()) return;
                setSelectedItemPosition((position + 1) % data.size());
                if (listener != null) listener.onItemSelected(WheelPicker.this, data.get(position), position);
            }
        });
    }

    public void setData(List data) {
        this.data = data;
        setSelectedItemPosition(position);
    }

    /** A position outside the list is moved to its nearest end. */
    public void setSelectedItemPosition(int position) {
        this.position = Math.max(0, Math.min(position, data.size() - 1));
        setText(data.isEmpty() ? "" : String.valueOf(data.get(this.position)));
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
