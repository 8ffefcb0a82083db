/*
 * Concrete selector dialog whose groups and children come from a list of GradeInfo. newInstance
 * hands the list both to a ready adapter and to the arguments bundle as a Serializable. After the
 * system recreates the fragment through the empty constructor, categoryAdapter is null, and
 * getAdapter rebuilds it from the copy that onCreate read back from the arguments.
 */
package com.evlavio.aixuexi.ui.fragment.dialog;

import android.os.Bundle;

import com.evlavio.aixuexi.bean.GradeInfo;

import java.util.ArrayList;

public class CategorySelectorDialogFragment extends ExpandableSelectorDialogFragment {
    private CategoryAdapter categoryAdapter;
    private ArrayList<GradeInfo> mGradeList;

    public CategorySelectorDialogFragment() {
    }

    public static CategorySelectorDialogFragment newInstance(ArrayList<GradeInfo> gradeList) {
        CategorySelectorDialogFragment fragment = new CategorySelectorDialogFragment();
        fragment.categoryAdapter = new CategoryAdapter();
        fragment.categoryAdapter.rootList = gradeList;
        Bundle bundle = new Bundle();
        bundle.putSerializable("mGradeList", gradeList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGradeList = (getArguments() != null ? (ArrayList) getArguments().getSerializable("mGradeList") : null);
    }

    @Override
    public BaseCategoryAdapter getAdapter() {
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter();
            categoryAdapter.rootList = mGradeList;
        }
        return categoryAdapter;
    }
}
