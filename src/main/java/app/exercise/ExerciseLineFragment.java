/*
 * Runs one matching exercise. Each answer entry of an ExerData is split into a left text and a
 * right text, each side is shuffled into a one-column grid, and a PatternView added in its own
 * layout lets the learner draw lines between cells. Left and right items built from the same entry
 * share that entry's gid, and that shared gid is how a drawn line is judged. The next button tells
 * the StateListener whether this is the last exercise, whether there are as many lines as left
 * items, and whether every line joins matching gids. onCreate must read the arguments before
 * onCreateView, because building the view uses exerData, position and size.
 */
package app.exercise;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ExerAnswer;
import com.evlavio.aixuexi.bean.ExerData;
import com.rendaria.patternview.PatternCell;
import com.rendaria.patternview.PatternSegment;
import com.rendaria.patternview.PatternView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import app.common.ImageOptions;
import app.listener.StateListener;
import net.ixvetor.app.widget.BaseListAdapter;
import net.ixvetor.app.widget.MtGridLayout;

public class ExerciseLineFragment extends Fragment implements ImageOptions {
    private PatternView patternView;
    private TextView nameView;
    private TextView indexView;
    private TextView nextButton;
    private ExerData exerData;
    private int position;
    private int size;
    private LinearLayout leftLayout, rightLayout;
    private LinearLayout patternLayout;
    private StateListener callback;
    /**
     * setupPatterns refills both lists, and the same list objects go to the adapters and the
     * PatternView, so their order is the order shown on screen.
     */
    private ArrayList<PatternItem> leftItems = new ArrayList<PatternItem>();
    private ArrayList<PatternItem> rightItems = new ArrayList<PatternItem>();

    public static ExerciseLineFragment newInstance(int position, int size, ExerData exerData, StateListener callback) {
        ExerciseLineFragment f = new ExerciseLineFragment();
        Bundle args = new Bundle();
        args.putSerializable("mExerData", exerData);
        args.putInt("position", position);
        args.putInt("size", size);
        f.setArguments(args);
        // The callback is kept only in this field, not in the arguments; if it is null at attach
        // time, onAttach uses the host context when that context implements StateListener.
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
        View view = inflatter.inflate(R.layout.fragment_exerline, null);
        initFreamView(view);
        return view;
    }

    private void initFreamView(View view) {
        nameView = (TextView) view.findViewById(R.id.exer_name);
        indexView = (TextView) view.findViewById(R.id.exer_index);
        nameView.setText(exerData.timu);
        // Shows progress as "position/size"; for example, position 3 of 5 gives "3/5".
        indexView.setText(String.format("%s/%s", position, size));

        leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
        patternLayout = (LinearLayout) view.findViewById(R.id.pl_pattern);

        nextButton = (TextView) view.findViewById(R.id.next_exer);
        // Equal values mark the last exercise; the selected state set here is passed later as the
        // first argument of onNextClick.
        if (position == size) {
            nextButton.setText("完成");
            nextButton.setSelected(true);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Compares the number of drawn segments with the number of left items, so 4
                    // pairs need 4 lines; checkAnswers judges correctness separately.
                    boolean isFinish = patternView.getPatternLine().size() == leftItems.size();
                    callback.onNextClick(nextButton.isSelected(), isFinish, checkAnswers());
                }
            }
        });
        setupPatterns();
    }

    private void setupPatterns() {
        leftItems.clear();
        rightItems.clear();
        for (int i = 0; i < exerData.list.size(); i++) {
            ExerAnswer ea = exerData.list.get(i);
            try {
                // The character class matches a single '^', so a value like "A^^B" splits into
                // "A", "", "B"; index 0 is the left text and index 2 is the right text.
                String split[] = TextUtils.split(ea.daan, Pattern.compile("[\\^\\^]"));
                // Before shuffling, x is the entry index and y is the side, 0 for left and 1 for
                // right.
                leftItems.add(new PatternItem(ea.gid, i, 0, split[0]));
                rightItems.add(new PatternItem(ea.gid, i, 1, split[2]));
            } catch (Exception e) {
            }
        }
        Collections.shuffle(leftItems);
        Collections.shuffle(rightItems);
        // After shuffling, setIndexes sets row to the item's new slot and column to its side, so
        // cell coordinates follow the displayed order, not the entry order.
        for (int i = 0; i < leftItems.size(); i++) {
            leftItems.get(i).setIndexes(i, 0);
        }
        for (int i = 0; i < rightItems.size(); i++) {
            rightItems.get(i).setIndexes(i, 1);
        }
        leftLayout.addView(createGridLayout(leftItems));
        rightLayout.addView(createGridLayout(rightItems));
        patternView = new PatternView(getActivity());
        patternView.setSuccessColor(Color.parseColor("#7ecdf4"));
        // addCells gets the same shuffled lists, so segment endpoints are PatternItem instances;
        // checkAnswers relies on this when it casts start and end.
        patternView.addCells(leftItems, rightItems);
        patternLayout.addView(patternView);
    }

    /**
     * Returns false as soon as a drawn segment joins two items with different gids, and true
     * otherwise; with no PatternView or no segments it returns true, so completeness must come
     * from the isFinish count.
     */
    private boolean checkAnswers() {
        if (patternView != null) {
            ArrayList<PatternSegment> patterns = patternView.getPatternLine();
            for (int i = 0; i < patterns.size(); i++) {
                PatternSegment ps = patterns.get(i);
                if (!TextUtils.equals(((PatternItem) ps.start).gid, ((PatternItem) ps.end).gid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a vertical grid with one column where each row has height 0 and weight 1, so rows
     * share the available height evenly; with 4 items, each row gets a quarter.
     */
    private MtGridLayout createGridLayout(ArrayList<PatternItem> items) {
        MtGridLayout grids = new MtGridLayout(getActivity());
        grids.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        grids.setOrientation(LinearLayout.VERTICAL);
        grids.setColumnCount(1);
        grids.setCellLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
        grids.setRowLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
        grids.setAdapter(new ChoiceAdapter(items));
        return grids;
    }

    public class ChoiceAdapter extends BaseListAdapter<PatternItem> implements ImageOptions {
        public ChoiceAdapter(List<PatternItem> datas) {
            super(ExerciseLineFragment.this.getActivity(), datas);
        }

        /**
         * A recycled row reuses the holder stored in its tag; only the text is bound from the
         * item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChoiceHolder holder = null;
            if (convertView == null) {
                holder = new ChoiceHolder();
                convertView = inflater.inflate(R.layout.listview_exer_line, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ChoiceHolder) convertView.getTag();
            }
            PatternItem item = dataList.get(position);
            holder.name.setText(item.text);
            return convertView;
        }

        class ChoiceHolder {
            public ImageView icon;
            public TextView name;
        }
    }

    /**
     * A cell for one side of a pair, holding the entry's gid for matching and the text shown in
     * the grid.
     */
    class PatternItem extends PatternCell {
        String gid;
        String text;

        public PatternItem(int x, int y) {
            super(x, y);
        }

        public PatternItem(String gid, int x, int y, String text) {
            super(x, y);
            this.gid = gid;
            this.text = text;
        }

        /**
         * Writes the row and column fields inherited from PatternCell.
         */
        public void setIndexes(int x, int y) {
            this.row = x;
            this.column = y;
        }
    }
}
