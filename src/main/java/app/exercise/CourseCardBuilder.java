/*
 * Builds a titled card around a horizontal list. create or createPadded store the context, title,
 * icon and list height, and the setters store click listeners. buildView inflates the layout and
 * binds icon, title and "more" button; bindAdapter attaches the list adapter. Listeners are read
 * at bind time, so they must be set before buildView and bindAdapter. bindAdapter does nothing
 * until buildView has run.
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

import net.ixvetor.app.widget.HorizontalListView;

import app.common.Navigator;

public class CourseCardBuilder {
    private Context context = null;
    private View rootView = null;

    private View.OnClickListener moreClickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    private ImageView icon;
    private String title;
    private int iconRes;

    private int listHeight;

    public static CourseCardBuilder create(Context context, int iconRes, String title) {
        CourseCardBuilder builder = new CourseCardBuilder();
        builder.context = context;
        builder.title = title;
        builder.iconRes = iconRes;
        // The list height is the second element of gridItemSize.
        builder.listHeight = Navigator.gridItemSize(context)[1];

        return builder;
    }

    /**
     * 额外添加gridview item下面文字母高度
     */
    public static CourseCardBuilder createPadded(Context context, int iconRes, String title) {
        CourseCardBuilder builder = new CourseCardBuilder();
        builder.context = context;
        builder.title = title;
        builder.iconRes = iconRes;
        // Uses the first element of gridItemSize plus a padding dimension, instead of the second
        // element.
        builder.listHeight = Navigator.gridItemSize(context)[0] + context.getResources().getDimensionPixelOffset(R.dimen.item_txt_total_padding);

        return builder;
    }

    public void setMoreClickListener(View.OnClickListener l) {
        moreClickListener = l;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    public View buildView() {
        // Without a context, this returns null, and any later bindAdapter is a no-op.
        if (context != null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.listitem_course_list_layout, null);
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
        icon.setImageResource(iconRes);
        // The icon is set and then hidden, so the card shows no icon.
        icon.setVisibility(View.GONE);
    }

    private void bindTitle() {
        TextView title_textView = (TextView) rootView.findViewById(net.ixvetor.app.R.id.title);
        title_textView.setText(title);
    }

    private void bindMoreButton() {
        // The listener is read at this point, so setting it after buildView has no effect. A null
        // value leaves the button without a listener.
        rootView.findViewById(R.id.more_layout).setOnClickListener(moreClickListener);
    }

    public void bindAdapter(BaseAdapter adapter) {
        // Does nothing if buildView has not run yet or the adapter is null.
        if (rootView != null && adapter != null) {
            HorizontalListView course_view = (HorizontalListView) rootView.findViewById(R.id.horizontial_lv);
            // 根据图片大小设置每个item的高度
            course_view.getLayoutParams().height = listHeight;
            course_view.setAdapter(adapter);
            course_view.setOnItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();
        }
    }
}
