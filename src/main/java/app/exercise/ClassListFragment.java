/*
 * Shows a list of ClassInfo entries in a ListView and passes taps on to an item-click listener.
 * newInstance stores the list in the fragment arguments, onCreate reads it back into classes, and
 * onCreateView inflates the layout and binds a ClassInfoAdapter over that list. The listener comes
 * from newInstance, or from the host context in onAttach when none was given.
 */
package app.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evlavio.aixuexi.adapter.ClassInfoAdapter;
import com.evlavio.aixuexi.bean.ClassInfo;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageOptions;
import net.ixvetor.app.R;

public class ClassListFragment extends Fragment implements ImageOptions {
    private ListView listView;
    private List<ClassInfo> classes;

    private OnItemClickListener itemClickListener;

    /**
     * The cast to ArrayList lets the list go into the Bundle as Serializable, so callers must pass
     * an ArrayList or this line throws ClassCastException. The listener is kept only in the field,
     * not in the arguments.
     */
    public static ClassListFragment newInstance(List<ClassInfo> classes, OnItemClickListener onItemClickListener) {
        ClassListFragment fragment = new ClassListFragment();
        Bundle args = new Bundle();
        args.putSerializable("TeacherClassList", (ArrayList<ClassInfo>) classes);
        fragment.setArguments(args);

        fragment.itemClickListener = onItemClickListener;

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to the host only when newInstance supplied no listener. If neither supplies
        // one, the field stays null and the ListView gets a null click listener.
        if (itemClickListener == null && context instanceof OnItemClickListener) {
            itemClickListener = (OnItemClickListener) context;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without arguments, classes stays null and is handed to the adapter unchanged.
            classes = (ArrayList<ClassInfo>) bundle.getSerializable("TeacherClassList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_list_layout, null);
        initFreamView(view);
        return view;
    }

    private void initFreamView(View view) {
        listView = (ListView) view.findViewById(com.evlavio.aixuexi.R.id.base_list);
        listView.setAdapter(new ClassInfoAdapter(getActivity(), classes));
        listView.setOnItemClickListener(itemClickListener);
    }
}
