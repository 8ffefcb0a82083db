/*
 * Adapts a two-level list of GradeInfo for the selector dialog: each root entry is a group, and
 * its getGradeList() holds the children. One RootAdapter is created lazily and reused, while each
 * getChildAdapter call builds a fresh ChildAdapter bound to one group index. Both inner adapters
 * read rootList on every call, so they reflect whatever list is currently assigned to that field.
 */
package com.evlavio.aixuexi.ui.fragment.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;

import java.util.List;

public class CategoryAdapter extends BaseCategoryAdapter {

    /**
     * Assigned directly by the owning fragment; null makes the root list empty.
     */
    public List<GradeInfo> rootList;
    public boolean showChildren = true;

    private RootAdapter mRootAdapter;

    private ChildAdapter mChildAdapter;

    @Override
    public final ListAdapter getRootAdapter() {
        if (mRootAdapter == null) {
            mRootAdapter = new RootAdapter(this);
        }
        return mRootAdapter;
    }

    @Override
    public final ListAdapter getChildAdapter(int groupId) {
        // A new adapter is built on every call, so each group tap gets its own; only the latest is
        // kept in mChildAdapter.
        mChildAdapter = new ChildAdapter(this, groupId);
        return mChildAdapter;
    }

    /**
     * 根组是否具有子元素
     */
    @Override
    public final boolean isListEmpty(int groupId) {
        // Returns true for a non-null, non-empty child list and false when rootList is null; an
        // out-of-range groupId makes List.get throw.
        boolean notEmpty = false;
        if (rootList != null) {
            List<GradeInfo> gradeInfos = rootList.get(groupId).getGradeList();
            notEmpty = gradeInfos != null && !gradeInfos.isEmpty();
        }
        return notEmpty;
    }

    class RootAdapter extends BaseAdapter {
        final CategoryAdapter categoryAdapter;

        public RootAdapter(CategoryAdapter categoryAdapter) {
            this.categoryAdapter = categoryAdapter;
        }

        @Override
        public final int getCount() {
            // A null rootList yields zero rows, so getView is never asked for a position in that
            // case.
            return categoryAdapter.rootList == null ? 0 : categoryAdapter.rootList.size();
        }

        @Override
        public final Object getItem(int position) {
            return getGradeInfo(position);
        }

        private GradeInfo getGradeInfo(int position) {
            return categoryAdapter.rootList == null ? null : categoryAdapter.rootList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_root_item, parent,
                        false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.name);
            GradeInfo item = getGradeInfo(position);
            tvName.setText(item.name);

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.image);

            TextView tvCount = (TextView) convertView.findViewById(R.id.count);
            // The count shown is the size of the group's child list; a group without one (null)
            // shows no count.
            int childNum = item.getGradeList() == null ? -1 : item.getGradeList().size();
            if (childNum < 0) {
                tvCount.setText("");
            } else {
                tvCount.setText(String.valueOf(childNum));
            }

            // A right arrow marks groups that open a child list; every other group gets the
            // placeholder drawable instead.
            if (categoryAdapter.isListEmptyByIndex(position)) {
                tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_listitem_arrow_right, 0);
            } else {
                tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_listitem_arrow_placeholder, 0);
            }
            return convertView;
        }
    }

    class ChildAdapter extends BaseAdapter {
        final CategoryAdapter categoryAdapter;
        private int groupPosition;

        /**
         * The constructor is private, so child adapters are only made through getChildAdapter.
         */
        private ChildAdapter(CategoryAdapter categoryAdapter, int groupIndex) {
            this.categoryAdapter = categoryAdapter;
            this.groupPosition = groupIndex;
        }

        @Override
        public final int getCount() {
            // Reads the group's list live on each call, so rootList must be non-null and
            // groupPosition in range while this adapter is attached.
            return getList().size();
        }

        private List<GradeInfo> getList() {
            return categoryAdapter.rootList.get(groupPosition).getGradeList();
        }

        @Override
        public final Object getItem(int position) {
            return getGrade(position);
        }

        private GradeInfo getGrade(int position) {
            return getList().get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_child_item, parent,
                        false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.name);
            GradeInfo item = getGrade(position);
            tvName.setText(item.name);

            TextView tvCount = (TextView) convertView.findViewById(R.id.count);
            return convertView;
        }
    }

}
