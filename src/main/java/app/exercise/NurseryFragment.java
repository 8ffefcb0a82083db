/*
 * Lets the user pick a nursery package and browse its video categories. initView checks AppContext
 * for a selected NurseryInfo: if one exists, the info panel shows it and loadShipinTypes fetches
 * its categories; otherwise the picker list is fetched through getYey. Choosing a row stores that
 * package in AppContext and posts "refreshYeyGrade" on EventBus, and onEventMainThread(String)
 * answers by switching panels and reloading categories. After "refreshYeyGrade2" or a login event,
 * the packages are fetched again to refresh payStatus, and payStatus decides which categories open
 * directly and which start a purchase.
 */
package app.exercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.NurseryInfo;
import com.evlavio.aixuexi.bean.ShipinType;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.ui.book.YeyListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageOptions;
import app.common.Navigator;
import de.greenrobot.event.EventBus;
import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.widget.BaseListAdapter;
import net.ixvetor.app.base.BasePageFragment;
import net.ixvetor.app.bean.LoginActionEvent;
import ui.dialog.SimpleAlertDialog;

public class NurseryFragment extends BasePageFragment implements OnClickListener, ImageOptions {

    private ImageView coverImage;
    private LinearLayout infoLayout, noChooseLayout;
    private TextView gradeNameView, infoView, contentView;
    private ListView dataList, courseList;
    private List<ShipinType> shipinTypes = new ArrayList<>();
    /**
     * Backs NurseryAdapter. Loaders clear and refill this same list object, so
     * notifyDataSetChanged is enough to show new rows.
     */
    public List<NurseryInfo> nurseryList = new ArrayList<>();
    private ShipinTypeAdapter shipinAdapter;
    private NurseryAdapter nurseryAdapter;
    /**
     * Copied from the current package's payzt. 0 opens only the first category, and any other
     * value opens all of them, both in the item click handler and in ShipinTypeAdapter.
     */
    private int payStatus = 0;
    /**
     * Image base URL from the getYey response (tupianurl), prefixed to each picker row's tupian.
     * It stays null until that response arrives.
     */
    private String coverUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yey, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        dataList = (ListView) view.findViewById(R.id.list_data);

        noChooseLayout = (LinearLayout) view.findViewById(R.id.no_choose_view);
        infoLayout = (LinearLayout) view.findViewById(R.id.view_info);
        courseList = (ListView) view.findViewById(R.id.base_list);
        coverImage = (ImageView) view.findViewById(R.id.iv_cover);
        gradeNameView = (TextView) view.findViewById(R.id.tv_grade_name);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        contentView = (TextView) view.findViewById(R.id.tv_content);

        view.findViewById(net.ixvetor.app.R.id.action_bar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(net.ixvetor.app.R.id.head_title)).setText("课程选择");

        view.findViewById(R.id.iv_choose_grade).setOnClickListener(this);
        view.findViewById(R.id.iv_card).setOnClickListener(this);

        // A package chosen earlier is read from AppContext, so the info panel is shown at once.
        // Otherwise the picker panel is shown and its list is loaded.
        if (AppContext.getInstance().getNurseryInfo() != null) {
            currentNursery = AppContext.getInstance().getNurseryInfo();
            noChooseLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            // The info panel cover is built from URLs.book_img_url, while picker rows use coverUrl
            // from the getYey response.
            ImageLoader.getInstance().displayImage(URLs.book_img_url + currentNursery.tupian, coverImage, itemOptions);
            // Appending "" turns a null mcheng into the text "null" instead of passing null to
            // setText.
            gradeNameView.setText(currentNursery.mcheng + "");
            payStatus = currentNursery.payzt;


            loadShipinTypes();
        } else {
            loadNurseryList();
            infoLayout.setVisibility(View.GONE);
            noChooseLayout.setVisibility(View.VISIBLE);

        }

        // Both adapters wrap the fields' own list objects, which the loaders change in place.
        shipinAdapter = new ShipinTypeAdapter(getActivity(), shipinTypes);
        dataList.setAdapter(shipinAdapter);

        nurseryAdapter = new NurseryAdapter(getActivity(), nurseryList);
        courseList.setAdapter(nurseryAdapter);

        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a login the user goes to the login screen. With payStatus 0, position 0
                // opens the category list, and any other position starts a purchase of the
                // selected package: for example, a tap on position 2 calls startPurchase(gid,
                // mcheng, jiage). Once paid, every position opens.
                if (AppContext.getInstance().getLoginUser() == null) {
                    Navigator.openLoginForResult(getActivity());
                } else {
                    if (payStatus == 0) {
                        if (position == 0) {
                            Navigator.openNurseryList(getActivity(), AppContext.getInstance().getNurseryInfo().nianji, shipinTypes.get(position));
                        } else {
                            startPurchase(AppContext.getInstance().getNurseryInfo().gid, AppContext.getInstance().getNurseryInfo().mcheng, AppContext.getInstance().getNurseryInfo().jiage);
                        }

                    } else {
                        Navigator.openNurseryList(getActivity(), AppContext.getInstance().getNurseryInfo().nianji, shipinTypes.get(position));
                    }
                }
            }
        });
    }

    /**
     * The package shown in the info panel. It is read from AppContext, or replaced by the matching
     * entry of a fresh getYey response after a payment or login.
     */
    NurseryInfo currentNursery;

    /**
     * Records the image base URL and replaces the contents of nurseryList with the parsed list
     * entries. onFailure is empty, so the old list stays on screen after an error.
     */
    private void loadNurseryList() {
        AppContext.getInstance().getYey(new ApiCallback(getActivity(), true) {
            @Override
            public void onSuccess(int requestId, String resultString) throws Exception {
                BaseDataList resultList = JSON.parseObject(resultString, BaseDataList.class);
                coverUrl = resultList.tupianurl;
                nurseryList.clear();
                nurseryList.addAll(JSON.parseArray(resultList.list, NurseryInfo.class));
                nurseryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int requestId, String errorMsg) {

            }
        });
    }

    /**
     * The grade chooser opens YeyListActivity, and the card icon opens the vouchers screen with
     * type 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_grade:
                Intent intent = new Intent();
                intent.setClass(getActivity(), YeyListActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_card:
                Navigator.openVouchersForResult(getActivity(), 2);
                break;
        }
    }

    private void showBuyDialog() {
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity(), new SimpleAlertDialog.ButtonListener() {
            @Override
            public void onNegBtnClick() {

            }

            @Override
            public void onPosBtnClick() {
                Navigator.openPay(getActivity(), 2, currentNursery.gid, currentNursery.mcheng, currentNursery.jiage);
            }
        }, String.format("您尚未购买这套音频(%s)，市场价%s元，现价%s元,是否购买？", currentNursery.mcheng, currentNursery.yuanjia, currentNursery.jiage), "购买", "取消");
        simpleAlertDialog.setCancelable(false);
        simpleAlertDialog.setCanceledOnTouchOutside(false);
        simpleAlertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy. The onEventMainThread methods below receive posts
        // only during that span.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * "refreshYeyGrade" is posted by the picker rows and repeats the initView setup for the newly
     * stored package. If AppContext holds no package, the picker panel is shown again.
     */
    public void onEventMainThread(String message) {
        if (TextUtils.equals("refreshYeyGrade", message)) {
            if (AppContext.getInstance().getNurseryInfo() != null) {
                currentNursery = AppContext.getInstance().getNurseryInfo();
                payStatus = currentNursery.payzt;

                noChooseLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(URLs.book_img_url + currentNursery.tupian, coverImage, itemOptions);
                gradeNameView.setText(currentNursery.mcheng + "");

                loadShipinTypes();
            } else {
                infoLayout.setVisibility(View.GONE);
                noChooseLayout.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("refreshYeyGrade2", message)) {
            Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
            AppContext.getInstance().getYey(new ApiCallback(getActivity(), true) {
                @Override
                public void onSuccess(int requestId, String resultString) throws Exception {
                    BaseDataList resultList = JSON.parseObject(resultString, BaseDataList.class);
                    List<NurseryInfo> nurseryInfos = new ArrayList<>();

                    nurseryInfos.addAll(JSON.parseArray(resultList.list, NurseryInfo.class));
                    for (NurseryInfo nurseryInfo : nurseryInfos) {
                        // The first entry with the same gid replaces currentNursery, and the loop
                        // stops there. If currentNursery is null or no gid matches, neither
                        // payStatus nor the categories change.
                        if (currentNursery != null && nurseryInfo.gid.equals(currentNursery.gid)) {
                            currentNursery = nurseryInfo;
                            payStatus = currentNursery.payzt;
                            loadShipinTypes();
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(int requestId, String errorMsg) {

                }
            });
        }
    }

    /**
     * Repeats the refresh done after a payment, but only when the event reports a login and not a
     * logout.
     */
    public void onEventMainThread(LoginActionEvent event) {
        if (event.loginState) {
            AppContext.getInstance().getYey(new ApiCallback(getActivity(), true) {
                @Override
                public void onSuccess(int requestId, String resultString) throws Exception {
                    BaseDataList resultList = JSON.parseObject(resultString, BaseDataList.class);
                    List<NurseryInfo> nurseryInfos = new ArrayList<>();

                    nurseryInfos.addAll(JSON.parseArray(resultList.list, NurseryInfo.class));
                    for (NurseryInfo nurseryInfo : nurseryInfos) {
                        if (currentNursery != null && nurseryInfo.gid.equals(currentNursery.gid)) {
                            currentNursery = nurseryInfo;
                            payStatus = currentNursery.payzt;
                            loadShipinTypes();
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(int requestId, String errorMsg) {

                }
            });
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void loadShipinTypes() {
        // 获取年级类型
        Log.e("resTra", "AppContext.getInstance().getNurseryInfo().nianji = " + AppContext.getInstance().getNurseryInfo().nianji);
        // The nianji of the package in AppContext is sent as a string. The response is parsed
        // directly as a JSON array of ShipinType that replaces the list contents.
        AppContext.getInstance().getTypeList(AppContext.getInstance().getNurseryInfo().nianji + "", new ApiCallback(getActivity(), true) {
            @Override
            public void onSuccess(int requestId, String resultString) throws Exception {
                shipinTypes.clear();
                shipinTypes.addAll(JSON.parseArray(resultString, ShipinType.class));
                shipinAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int requestId, String errorMsg) {
            }
        });
    }

    /**
     * Opens the payment screen with type 2, the same type used by the other openPay call in this
     * class.
     */
    private void startPurchase(String gid, String title, double costPrice) {

        Navigator.openPay(getActivity(), 2, gid, title, costPrice);
    }

    /**
     * Rows of the package picker, with a price display, a select button and a buy button.
     */
    class NurseryAdapter extends BaseListAdapter<NurseryInfo> implements ImageOptions {
        public NurseryAdapter(Activity activity, List<NurseryInfo> ts) {
            super(activity, ts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_book_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final NurseryInfo nurse = items.get(position);

            holder.nameView.setText(nurse.mcheng);
            holder.contentView.setText(nurse.jshao);
            // A jiage of 0 or less counts as free: the second price is hidden, the strike-through
            // set in ViewHolder is cleared, and a "免费中" label shows. Otherwise the original price
            // is struck through above the current price. Both branches set visibility and paint
            // flags because rows are recycled.
            if (nurse.jiage <= 0) {
                holder.price2View.setVisibility(View.GONE);
                holder.price1View.getPaint().setFlags(0);

                holder.price1View.setText("免费中");

            } else {
                holder.price2View.setVisibility(View.VISIBLE);
                holder.price1View.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.price1View.setText("原价：" + nurse.yuanjia + "元");
                holder.price2View.setText("现价：" + nurse.jiage + "元");
            }
            // For a paid package (payzt 1), the buy button is hidden and the online button reads
            // "进入学习". Both branches make the online button store this package and post
            // "refreshYeyGrade". They are reassigned on every bind so a recycled row never keeps
            // the previous item's listener.
            if (nurse.payzt == 1) {
                holder.buyButton.setVisibility(View.GONE);

                holder.onlineButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContext.getInstance().setNurseryInfo(nurse);

                        EventBus.getDefault().post("refreshYeyGrade");
                    }
                });

                holder.onlineButton.setText("进入学习");
            } else {
                holder.onlineButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContext.getInstance().setNurseryInfo(nurse);

                        EventBus.getDefault().post("refreshYeyGrade");

                    }
                });
                // Unpaid rows also get a buy button that goes straight to payment at this
                // package's jiage.
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPurchase(nurse.gid, nurse.mcheng, nurse.jiage);
                    }
                });

                holder.onlineButton.setText("免费试读");
            }

            // Uses the base URL taken from the latest getYey response.
            String url2 = coverUrl + nurse.tupian;
            if (!TextUtils.isEmpty(url2))
                imageLoader.displayImage(url2, holder.image, itemOptions);
            return convertView;
        }

        /**
         * Caches the row's view lookups. The strike-through set here is only a default that
         * getView overrides on each bind.
         */
        class ViewHolder {
            public Button onlineButton, buyButton;
            public TextView nameView, remainingView, contentView, price1View, price2View;
            public ProgressBar progressBar;
            public ImageView image;

            public ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.item_img);
                nameView = (TextView) view.findViewById(R.id.item_name);
                contentView = (TextView) view.findViewById(R.id.item_content);
                price1View = (TextView) view.findViewById(R.id.item_price1);
                price2View = (TextView) view.findViewById(R.id.item_price2);
                onlineButton = (Button) view.findViewById(R.id.item_online);
                buyButton = (Button) view.findViewById(R.id.item_buy);

                price1View.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
                remainingView = (TextView) view.findViewById(R.id.tv_rem_nu);
            }
        }
    }

    /**
     * Rows of the category list. Lock markers depend on the fragment's current payStatus, so after
     * payStatus changes the rows only update once notifyDataSetChanged runs, as in
     * loadShipinTypes.
     */
    class ShipinTypeAdapter extends BaseListAdapter<ShipinType> implements ImageOptions {
        public ShipinTypeAdapter(Activity context, List<ShipinType> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_iterm_shipintype, parent, false);

                holder.image = (ImageView) convertView.findViewById(R.id.iv_cover);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.lockView = (TextView) convertView.findViewById(R.id.tv_lock);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.openLayout = (FrameLayout) convertView.findViewById(R.id.layout_open);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShipinType shipinType = items.get(position);

            // While unpaid (payStatus 0), only row 0 shows lockView and openLayout. In every other
            // case both are hidden, and each bind sets them again for recycled rows.
            if (payStatus == 0) {
                if (position == 0) {
                    holder.lockView.setVisibility(View.VISIBLE);
                    holder.openLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.lockView.setVisibility(View.GONE);
                    holder.openLayout.setVisibility(View.GONE);
                }
            } else {
                holder.lockView.setVisibility(View.GONE);
                holder.openLayout.setVisibility(View.GONE);
            }
            holder.titleView.setText(shipinType.name);
            // Shows the song, story and nursery-rhyme counts of the category in one line.
            holder.contentView.setText("歌曲 " + shipinType.musicnum + " 故事 " + shipinType.storynum + " 童谣 " + shipinType.nurserynum);
            String url = URLs.book_img_url + shipinType.picture;
            imageLoader.displayImage(url, holder.image, itemOptions);

            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView lockView, titleView, contentView;
            FrameLayout openLayout;
        }
    }
}
