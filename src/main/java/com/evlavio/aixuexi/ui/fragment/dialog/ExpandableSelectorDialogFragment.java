/*
 * Selector dialog with a group list and a child list, backed by the BaseCategoryAdapter that a
 * subclass returns from getAdapter. Tapping a group that has children fills the child list with
 * that group's adapter. Tapping a leaf group or a child reports the choice to the OnCloseListener
 * found at attach time, then reports the "tag" argument. onCreate reads the initial checked group
 * and child, and whether children are shown, from the arguments. Checked positions and child-list
 * visibility survive recreation through the saved state bundle.
 */
package com.evlavio.aixuexi.ui.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlavio.aixuexi.R;

public abstract class ExpandableSelectorDialogFragment extends AbsoluteDialogFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Starts as a no-op listener, so callbacks before attach or after detach do nothing.
     */
    private OnCloseListener listener = new OnItemSelectedListener();

    /**
     * 第一层item展开时是否需要显示第二层列表
     */
    private boolean showChild;

    private int checkedGroupPosition;

    private int checkedChildPosition;

    private ListView child_list;

    private ListView group_list;
    /**
     * Holds the display height in pixels, taken in onAttach and used for the default list height.
     */
    private int displayHeight;

    public ExpandableSelectorDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        // Lookup order is parent fragment, then target fragment, then activity; the first one that
        // implements OnCloseListener wins. Attaching with none of them throws.
        if (getParentFragment() instanceof OnCloseListener) {
            listener = (OnCloseListener) getParentFragment();
        } else if (getTargetFragment() instanceof OnCloseListener) {
            listener = (OnCloseListener) getTargetFragment();
        } else if (activity instanceof OnCloseListener) {
            listener = (OnCloseListener) activity;
        } else {
            throw new IllegalStateException("Activity, parent fragment or target fragment must " +
                    "implement ItemSelectedListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = new OnItemSelectedListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == group_list) {
            // 选择group
            group_list.setItemChecked(position, true);
            // The child list opens only when the group has children and showChild is set;
            // otherwise the group itself is the final choice.
            if (getAdapter().isListEmptyByIndex(position) && showChild) {
                child_list.setVisibility(View.VISIBLE);
                child_list.setAdapter(getAdapter().getChildAdapter(position));
                // 位置相同
                if (position == checkedGroupPosition && checkedChildPosition != -1) {
                    child_list.setItemChecked(checkedChildPosition, true);
                }
            } else {
                // 位置不同时才通知
                if (checkedGroupPosition != position) {
                    // The group callback fires only when the group changes, and
                    // checkedGroupPosition is updated after it; re-tapping the current group only
                    // sends the tag.
                    listener.OnItemSelect(this, group_list.getAdapter().getItem(position));
                    checkedGroupPosition = position;
                }
                notifySelected();
            }
        } else {
            // 选择child
            int groupPosition = group_list.getCheckedItemPosition();
            // Compares the checked group and tapped child with the stored positions, so re-picking
            // the current child in its own group sends no child callback, only the tag; a new
            // child becomes the stored one.
            if (groupPosition != checkedGroupPosition || position != checkedChildPosition) {
                listener.OnItemSelect(this, group_list.getAdapter().getItem(groupPosition), child_list.getAdapter().getItem
                        (position));
                checkedGroupPosition = groupPosition;
                checkedChildPosition = position;
            }
            notifySelected();
        }
    }

    private void notifySelected() {
        // The tag is sent only when the arguments carry a non-empty "tag" string.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("tag")) && listener != null) {
            listener.OnItemSelect(getArguments().getString("tag"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both positions default to -1, which means nothing is checked.
            checkedGroupPosition = getArguments().getInt("checkedGroup", -1);
            checkedChildPosition = getArguments().getInt("checkedChild", -1);
            showChild = getArguments().getBoolean("showChild", true);
        } else {
            // Without arguments, showChild keeps its false default, so onViewCreated hides the
            // child list.
            checkedGroupPosition = checkedChildPosition = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_filter_layout, null);
        LinearLayout list_container = (LinearLayout) view.findViewById(R.id.list_container);
        group_list = (ListView) view.findViewById(R.id.group_list);
        child_list = (ListView) view.findViewById(R.id.child_list);

        int height;
        // Height of the list area is the "dialog_height" argument if present, else 60% of the
        // display height (1920 pixels gives 1152), else WRAP_CONTENT. The width is MATCH_PARENT.
        if (getArguments() != null && getArguments().containsKey("dialog_height")) {
            height = getArguments().getInt("dialog_height", -1);
        } else if (displayHeight > 0) {
            height = (int) (0.6 * displayHeight);
        } else {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        list_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        return view;
    }

    public abstract BaseCategoryAdapter getAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        group_list.setOnItemClickListener(this);
        child_list.setOnItemClickListener(this);
        View blockFilter = view.findViewById(R.id.block_filter);
        blockFilter.setOnClickListener(new OnClickedListener(this));
        if (!showChild) {
            child_list.setVisibility(View.GONE);
        }

        group_list.setAdapter(getAdapter().getRootAdapter());
        // On a fresh start, the checked positions from the arguments are applied here, and
        // onViewStateRestored, which runs afterwards, applies them again.
        if (savedInstanceState == null) {
            initList(checkedGroupPosition, checkedChildPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Adapters and listeners are released along with the views. The fields then become null,
        // which is why onSaveInstanceState checks them.
        group_list.setAdapter(null);
        child_list.setAdapter(null);
        group_list.setOnItemClickListener(null);
        child_list.setOnItemClickListener(null);
        group_list = null;
        child_list = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when the views are gone; onViewStateRestored then gets 0 from Bundle.getInt for
        // each missing key.
        if (group_list != null && child_list != null) {
            outState.putInt("groupListCheckedPosition", group_list.getCheckedItemPosition());
            outState.putInt("childListCheckedPosition", child_list.getCheckedItemPosition());
            outState.putInt("childVisibility", child_list.getVisibility());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            initList(checkedGroupPosition, checkedChildPosition);
        } else {
            initList(savedInstanceState.getInt("groupListCheckedPosition"),
                    savedInstanceState.getInt("childListCheckedPosition"));
            // The saved int is one of View's visibility constants and is restored as is.
            child_list.setVisibility(savedInstanceState.getInt("childVisibility"));
        }
    }

    private void initList(int checkedGroup, int checkedChild) {
        // Scrolls to and checks the group. The child list is filled, shown and checked only for a
        // real group that has children, without consulting showChild.
        group_list.setSelection(checkedGroup);
        group_list.setItemChecked(checkedGroup, true);
        if (checkedGroup != -1 && getAdapter().isListEmptyByIndex(checkedGroup)) {
            child_list.setAdapter(getAdapter().getChildAdapter(checkedGroup));
            child_list.setVisibility(View.VISIBLE);
            child_list.setSelection(checkedChild);
            child_list.setItemChecked(checkedChild, true);
        }
    }

    /**
     * Static and holds the fragment explicitly. A tap on the block_filter view sends only the tag,
     * with no group or child callback.
     */
    static class OnClickedListener implements View.OnClickListener {
        final ExpandableSelectorDialogFragment fragment;

        OnClickedListener(ExpandableSelectorDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            fragment.notifySelected();
        }
    }

    /**
     * Adds group and group-with-child callbacks to the tag callback it extends, so the host must
     * implement all three.
     */
    public interface OnCloseListener extends OnCloseDialogListener {
        void OnItemSelect(ExpandableSelectorDialogFragment dialog, Object group);

        void OnItemSelect(ExpandableSelectorDialogFragment dialog, Object group, Object child);
    }

    /**
     * Ignores every callback; used before attach and after detach.
     */
    public class OnItemSelectedListener implements OnCloseListener {
        @Override
        public final void OnItemSelect(ExpandableSelectorDialogFragment dialog, Object group) {
        }

        @Override
        public final void OnItemSelect(ExpandableSelectorDialogFragment dialog, Object group, Object child) {
        }

        @Override
        public final void OnItemSelect(String tag) {
        }
    }
}
