/*
 * Shows one guide page: an image resource and, when the price is positive, a line with the price
 * followed by "元/学年"; otherwise the price view is hidden.
 */
package app.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.R;

public class GuideFragment extends Fragment {
	private int resId;
	private double price;

	public static GuideFragment newInstance(double price, int resId) {
		GuideFragment f = new GuideFragment();
		Bundle args = new Bundle();
		// The price is stored under the key "jiage", which onCreate reads back.
		args.putDouble("jiage", price);
		args.putInt("resId", resId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedinstancestate) {
		super.onCreate(savedinstancestate);
		Bundle b = getArguments();
		if (b != null) {
			price = b.getDouble("jiage");
			resId = b.getInt("resId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflatter, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflatter.inflate(R.layout.guide_item, container, false);
		ImageView iv_pager = (ImageView) view.findViewById(R.id.iv_pager);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		iv_pager.setImageResource(resId);
		if(price > 0)
		{
			tv_price.setVisibility(View.VISIBLE);
			// The double is concatenated as is, so a price of 98 shows as "98.0元/学年".
			tv_price.setText(price+"元/学年");
		}else{
			tv_price.setVisibility(View.GONE);
		}

		return view;
	}

}
