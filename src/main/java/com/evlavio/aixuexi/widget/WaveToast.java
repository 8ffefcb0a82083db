/*
 * Builds a toast whose view is a progress indicator placed where the user touched, so the feedback
 * appears under the finger. makeText inflates the layout, reads the indicator's layout width and
 * offsets the toast from the top-left corner of the screen by half that width.
 */
package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evlavio.aixuexi.R;

public class WaveToast extends Toast {

    public WaveToast(Context context) {
        super(context);
    }

    public static WaveToast makeText(Context context, float event_x,
                                     float event_y) {

        WaveToast result = new WaveToast(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);

        ProgressBar pb = (ProgressBar) layout
                .findViewById(R.id.blog_detail_head_progress);

        // Both offsets subtract half the width. For example, a width of 40 and a touch at (100,
        // 200) give an offset of (80, 180).
        ViewGroup.LayoutParams lp = pb.getLayoutParams();

        result.setView(layout);
        result.setDuration(500);
        // center the progress indicator on the touch point
        result.setGravity(Gravity.TOP | Gravity.LEFT, (int) event_x
                - lp.width / 2, (int) event_y - lp.width / 2);

        return result;
    }
}
