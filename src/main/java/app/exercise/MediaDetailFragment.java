/*
 * Shows one media item's title, type, school, teacher and description as labeled lines of text.
 * newInstance packs the five strings into the arguments under fixed keys, onCreate reads them back
 * into fields, and onCreateView inflates the layout and fills each TextView from those fields.
 */
package app.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlavio.aixuexi.R;

import app.common.ImageOptions;

public class MediaDetailFragment extends Fragment implements ImageOptions {

    private String title;
    private String type;
    private String school;
    private String teacher;
    private String desc;
    private TextView titleView;
    private TextView typeView;
    private TextView schoolView;
    private TextView teacherView;
    private TextView descView;

    public static MediaDetailFragment newInstance(String title,String type, String school, String teacher, String desc) {
        MediaDetailFragment fragment = new MediaDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        bundle.putString("school", school);
        // The teacher is stored under "teach", and onCreate reads the same key; both places have
        // to change together.
        bundle.putString("teach", teacher);
        bundle.putString("desc", desc);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            title = bundle.getString("title");
            type = bundle.getString("type");
            school = bundle.getString("school");
            teacher = bundle.getString("teach");
            desc = bundle.getString("desc");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_detail, null);
        initFreamView(rootView);
        return rootView;
    }

    private void initFreamView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        schoolView = (TextView) rootView.findViewById(R.id.tv_school);
        teacherView = (TextView) rootView.findViewById(R.id.tv_teach);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);

        // The title gets an empty label, so it shows its value alone.
        setLabeledText(titleView, "", title);
        setLabeledText(typeView, "类型：", type);
        setLabeledText(schoolView, "学校：", school);
        setLabeledText(teacherView, "教师：", teacher);
        setLabeledText(descView, "简介：", desc);
    }

    /**
     * Hides the view when the value is null or empty; otherwise shows the label and value joined,
     * e.g. label "学校：" and value "A" give "学校：A". Nothing here sets a hidden view back to visible,
     * so shown views keep the layout's own visibility.
     */
    private void setLabeledText(TextView textView, String l, String c) {
        if (TextUtils.isEmpty(c)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(l + c);
        }
    }

}
