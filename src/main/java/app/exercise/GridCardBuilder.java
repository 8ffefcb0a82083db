/*
 * Builds a titled card around a NoScrollGridView. create stores the context, icon and title, and
 * the setters store click listeners. buildView inflates and binds icon, title and "more" button;
 * bindAdapter or bindAdapterWithColumns then attaches the grid's adapter. Listeners must be set
 * before those calls. Both bind methods do nothing until buildView has run.
 */
package app.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;

import net.ixvetor.app.widget.NoScrollGridView;

public class GridCardBuilder {
    private Context context = null;
    private View rootView = null;

    private View.OnClickListener moreClickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    private ImageView icon;
    private String title;
    private int iconRes;

    public static GridCardBuilder create(Context context, int iconRes, String title) {
        GridCardBuilder builder = new GridCardBuilder();
        builder.context = context;
        builder.title = title;
        builder.iconRes = iconRes;

        return builder;
    }

    public void setMoreClickListener(View.OnClickListener l) {
        moreClickListener = l;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    public View buildView() {
        // Without a context, this returns null, and both bind methods then do nothing.
        if (context != null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null);
            bindIcon();
            bindTitle();
            bindMoreButton();
            return rootView;

        } else {
            return null;
        }
    }

    private void bindIcon() {
        icon = (ImageView) rootView.findViewById(R.id.ico);
        // Unlike CourseCardBuilder, this icon stays visible.
        icon.setImageResource(iconRes);
    }

    private void bindTitle() {
        TextView title_textView = (TextView) rootView.findViewById(net.ixvetor.app.R.id.title);
        title_textView.setText(title);
    }

    private void bindMoreButton() {
        // The listener is read here, so it must be set before buildView.
        rootView.findViewById(R.id.more_layout).setOnClickListener(moreClickListener);
    }

    public void bindAdapter(BaseAdapter adapter) {
        // Silently skipped if buildView has not run or the adapter is null.
        if (rootView != null && adapter != null) {
            NoScrollGridView course_view = (NoScrollGridView) rootView.findViewById(R.id.course_view);
            course_view.setAdapter(adapter);
            course_view.setOnItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the column count before attaching the adapter. For example, 3 lays the items out in
     * rows of three.
     */
    public void bindAdapterWithColumns(BaseAdapter adapter, int columns) {
        if (rootView != null && adapter != null) {
            NoScrollGridView course_view = (NoScrollGridView) rootView.findViewById(R.id.course_view);
            course_view.setNumColumns(columns);
            course_view.setAdapter(adapter);
            course_view.setOnItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();
        }
    }
}
