/*
 * Runs one single-choice exercise. The answer entries of an ExerData are shuffled and listed under
 * a header that shows the question and progress, and tapping a row makes it the only selected
 * entry. The selection lives in each ExerAnswer's isSelect flag: the adapter writes it, and both
 * the next button handler and checkSelected read it. On next, the StateListener receives whether
 * this is the last exercise, whether any entry is selected, and whether the selection is the
 * correct one.
 */
package app.exercise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ExerAnswer;
import com.evlavio.aixuexi.bean.ExerData;

import java.util.Collections;
import java.util.List;

import app.common.ImageOptions;
import app.listener.StateListener;
import net.ixvetor.app.widget.BaseListAdapter;

public class ExerciseOptionFragment extends Fragment implements ImageOptions {
    private ListView listView;
    private TextView nameView;
    private TextView indexView;
    private TextView nextButton;

    private ExerData exerData;
    private int position;
    private int size;
    private StateListener callback;

    public static ExerciseOptionFragment newInstance(int position, int size, ExerData exerData, StateListener callback) {
        ExerciseOptionFragment f = new ExerciseOptionFragment();
        Bundle args = new Bundle();
        args.putSerializable("mExerData", exerData);
        args.putInt("position", position);
        args.putInt("size", size);
        f.setArguments(args);
        // The callback lives only in this field; onAttach uses the host context if the field is
        // still null.
        f.callback = callback;
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback == null && context instanceof StateListener) {
            callback = (StateListener) context;
        }
    }

    /**
     * Scans the whole list, taking the entry with isnot == 2 as correct and the entry with
     * isSelect as the user's pick; a later match overrides an earlier one. The list is expected to
     * hold an entry with isnot == 2, because correctAnswer is dereferenced for the comparison.
     */
    private boolean checkSelected() {
        ExerAnswer correctAnswer = null;
        ExerAnswer userAnswer = null;
        boolean isCorrect = false;
        for (int i = 0; i < exerData.list.size(); i++) {
            ExerAnswer ea = exerData.list.get(i);
            if (ea.isnot == 2) {
                correctAnswer = ea;
            }
            if (ea.isSelect) {
                userAnswer = ea;
            }
        }
        // Compares using ExerAnswer.equals; if nothing is selected, userAnswer is null at this
        // point.
        isCorrect = correctAnswer.equals(userAnswer) ? true : false;
        return isCorrect;
    }

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        Bundle b = getArguments();
        if (b != null) {
            exerData = (ExerData) b.getSerializable("mExerData");
            position = b.getInt("position");
            size = b.getInt("size");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflatter, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatter.inflate(R.layout.fragment_exeroption, null);
        initFreamView(view);
        return view;
    }

    private void initFreamView(View view) {
        // The header is inflated on its own and added with addHeaderView, so it scrolls together
        // with the options.
        View header = getActivity().getLayoutInflater().inflate(R.layout.exer_header_layout, null);
        nameView = (TextView) header.findViewById(R.id.exer_name);
        indexView = (TextView) header.findViewById(R.id.exer_index);
        nameView.setText(exerData.timu);
        indexView.setText(String.format("%s/%s", position, size));

        listView = (ListView) view.findViewById(R.id.base_list);
        listView.addHeaderView(header);
        // Shuffles exerData.list in place and then builds the adapter on that same list, so the
        // display, the adapter's dataList and the scans in checkSelected all use one order.
        Collections.shuffle(exerData.list);
        listView.setAdapter(new OptionAdapter(getActivity(), exerData.list));

        nextButton = (TextView) view.findViewById(R.id.next_exer);
        // A position equal to size marks the last exercise; the selected state is passed as the
        // first argument of onNextClick.
        if (position == size) {
            nextButton.setText("完成");
            nextButton.setSelected(true);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Becomes true if at least one entry has isSelect set.
                    boolean isSelect = false;
                    for (ExerAnswer ea : exerData.list) {
                        if (ea.isSelect) {
                            isSelect = true;
                        }
                    }
                    callback.onNextClick(nextButton.isSelected(), isSelect, checkSelected());
                }
            }
        });
    }

    public class OptionAdapter extends BaseListAdapter<ExerAnswer> implements ImageOptions {
        public OptionAdapter(Activity context, List<ExerAnswer> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionHolder holder = null;
            if (convertView == null) {
                holder = new OptionHolder();
                convertView = inflater.inflate(R.layout.listview_exer_option, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.text = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (OptionHolder) convertView.getTag();
            }
            // The item is final so the click listener, which is replaced on every bind, acts on
            // the entry this row currently shows.
            final ExerAnswer item = dataList.get(position);
            holder.text.setText(item.daan);
            holder.icon.setSelected(item.isSelect);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggled value is computed before all flags are cleared. Tapping the
                    // selected row therefore leaves nothing selected, and tapping another row
                    // moves the single selection; for example, flags [true, false] become [false,
                    // true] after tapping row two.
                    Boolean isSelected = !item.isSelect;
                    for (ExerAnswer element : dataList) {
                        element.isSelect = false;
                    }
                    item.isSelect = isSelected;
                    // Rebinding redraws every icon's selected state from the updated flags.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class OptionHolder {
            public ImageView icon;
            public TextView text;
        }
    }

}
