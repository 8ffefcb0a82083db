/*
 * Builds the category tab: it fills the shared action bar slots with a logo, a left title and a
 * search icon, and sends taps on the search icon and six tiles to Navigator screens.
 */
package app.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;

import net.ixvetor.app.base.BasePageFragment;

import app.common.Navigator;

public class CategoryFragment extends BasePageFragment implements View.OnClickListener {
    private ImageView searchIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, null);
        initFreamView(rootView);
        return rootView;
    }

    /**
     * The action bar ids come from the net.ixvetor.app library's R, while the tiles use the app's
     * own R. These slots start hidden, so each one is made visible here.
     */
    private void initFreamView(View rootView) {
        ImageView backButton = (ImageView) rootView.findViewById(net.ixvetor.app.R.id.action_bar_back);
        // The back-button slot is reused to show the home logo.
        backButton.setImageResource(R.drawable.home_heard_logo);
        rootView.findViewById(net.ixvetor.app.R.id.line_left).setVisibility(View.VISIBLE);
        TextView titleView = (TextView) rootView.findViewById(net.ixvetor.app.R.id.tv_left1);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.tab_category));
        searchIcon = (ImageView) rootView.findViewById(net.ixvetor.app.R.id.iv_right2);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);
        searchIcon.setImageResource(R.drawable.ic_search_normal);
        // This fragment is the listener for every tile. Each id registered here needs a matching
        // case in onClick, or its tap falls through to the default and does nothing.
        rootView.findViewById(R.id.fl_touch_read).setOnClickListener(this);
        rootView.findViewById(R.id.fl_nursery_school).setOnClickListener(this);
        rootView.findViewById(R.id.fl_tiny_class).setOnClickListener(this);
        // 爱配音
        rootView.findViewById(R.id.fl_dubbing).setOnClickListener(this);
        rootView.findViewById(R.id.fl_excellent_class).setOnClickListener(this);
        rootView.findViewById(R.id.fl_classroom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case net.ixvetor.app.R.id.iv_right2: {
                // Opens search with an empty query.
                Navigator.openSearch(this, "");
                break;
            }
            case R.id.fl_touch_read: {
                Navigator.openBookListForResult(this);
                break;
            }
            case R.id.fl_excellent_class: {
                // The same list screen opens with argument 1 here and 0 for the tiny-class tile.
                Navigator.openTinyList(getActivity(), 1);
                break;
            }
            case R.id.fl_classroom: {
                Navigator.openTeacherClass(getActivity());
                break;
            }
            case R.id.fl_nursery_school: {
                Navigator.openNurserySchool(getActivity());
                break;
            }
            case R.id.fl_tiny_class: {
                Navigator.openTinyList(getActivity(), 0);
                break;
            }
            // This tile opens no screen. It only shows a "coming soon" message dialog.
            case R.id.fl_dubbing: {
                // 爱配音
                Navigator.showMessageDialog(getActivity(), "爱配音功能很快开放给你使用，敬请期待。");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name that BasePageFragment requires.
        return "CategoryFragment";
    }

}
