/*
 * Builds the personal page: a header with an avatar and either the nickname or login and register
 * buttons, plus entries that open other screens. initFreamView restyles the shared action bar,
 * sizes the header to a third of the screen height and routes every click to onClick. onResume
 * calls refreshUserState each time the page returns, so the header follows login changes made on
 * other screens. Several entries check AppContext for a logged-in user and open the login screen
 * instead when there is none.
 */
package app.exercise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.ui.MineCollectActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.ixvetor.app.bean.LLUser;
import net.ixvetor.app.base.BasePageFragment;
import app.common.ImageOptions;
import app.common.Navigator;
import app.common.BitmapUtils;

public class MineFragment extends BasePageFragment implements View.OnClickListener, ImageOptions {

    private ImageView avatarView;
    private TextView loginButton;
    private TextView registerButton;
    private TextView nicknameView;
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, null);
        initFreamView(rootView);
        return rootView;
    }

    private void initFreamView(View rootView) {
        //title
        View root = rootView.findViewById(R.id.base_action_bar_root);
        // "#00000000" has alpha 0, so the action bar background becomes fully transparent.
        root.setBackgroundColor(Color.parseColor("#00000000"));

        headerView = rootView.findViewById(R.id.root_mine_header);
        // Integer division gives a third of the screen height, e.g. 1920 px gives 640 px; it is
        // set on the existing layout params before the view is laid out.
        headerView.getLayoutParams().height = AppContext.getInstance().getScreenHeight()/3;

        ImageView logo = (ImageView) rootView.findViewById(R.id.action_bar_back);
        logo.setImageResource(R.drawable.home_heard_logo_white);

        rootView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.line_left).setBackgroundColor(Color.WHITE);

        TextView tv_lefts1 = (TextView) rootView.findViewById(R.id.tv_left1);
        tv_lefts1.setTextColor(Color.WHITE);
        tv_lefts1.setVisibility(View.VISIBLE);
        tv_lefts1.setText(getString(R.string.tab_mine));

        ImageView setting = (ImageView) rootView.findViewById(R.id.iv_right2);
        setting.setImageResource(R.drawable.ic_set_normal);
        setting.setVisibility(View.VISIBLE);
        setting.setOnClickListener(this);


        avatarView = (ImageView) rootView.findViewById(R.id.iv_avator);
        loginButton = (TextView) rootView.findViewById(R.id.btn_login);
        registerButton = (TextView) rootView.findViewById(R.id.btn_regiter);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);

        headerView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_dubbing).setOnClickListener(this); //配音
        rootView.findViewById(R.id.btn_history).setOnClickListener(this); //历史
        rootView.findViewById(R.id.btn_collect).setOnClickListener(this); //收藏
        rootView.findViewById(R.id.ll_mine_opinion).setOnClickListener(this); //意见反馈
        rootView.findViewById(R.id.ll_mine_order).setOnClickListener(this); //我的活动
        rootView.findViewById(R.id.ll_mine_message).setOnClickListener(this); //消息通知
        rootView.findViewById(R.id.ll_mine_coupon).setOnClickListener(this); //优惠卡券
        rootView.findViewById(R.id.ll_mine_share).setOnClickListener(this); //分享
        rootView.findViewById(R.id.ll_par_password).setOnClickListener(this);//读报密码
        rootView.findViewById(R.id.ll_app_evaluate).setOnClickListener(this);//评价我们
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserState();
    }


    /**
     * Hides the nickname and both buttons first, then shows only those for the current state, so
     * nothing from an earlier resume stays visible.
     */
    private void refreshUserState() {
        registerButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        nicknameView.setVisibility(View.GONE);
        final LLUser user = AppContext.getInstance().getLoginUser();
        // URLs.book_img_url is the avatar used when no user is logged in or the user's tupian is
        // empty.
        String imgUrl = URLs.book_img_url;
        if (null != user) {
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(user.nicheng);
            if(!TextUtils.isEmpty(user.tupian)){
                imgUrl = user.tupian;
            }
        } else {
            loginButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
        }
        // When the avatar loads, BitmapUtils.createBackground turns it into a bitmap that becomes
        // the header background; a failed load leaves the header background as it was.
        imageLoader.displayImage(imgUrl, avatarView, avatarOptions, new SimpleImageLoadingListener() {
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap bitmap = BitmapUtils.createBackground(getActivity(), imageUri, loadedImage);
                headerView.setBackgroundDrawable(new BitmapDrawable(bitmap));

            }
            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
        });
    }



    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.btn_regiter:
                Navigator.openRegisterForResult(this);
                break;

            // No break here: a header click falls through to the login case, opening user info
            // when logged in and the login screen otherwise.
            case R.id.root_mine_header:

            case R.id.btn_login:
                if(null!=AppContext.getInstance().getLoginUser())
                    Navigator.openUserInfoForResult(this);
                else
                    Navigator.openLoginForResult(this);
                break;
            case R.id.ll_mine_opinion:
                //意见反馈
                if(null!=AppContext.getInstance().getLoginUser())
                    Navigator.openFeedback(getActivity());
                else
                    Navigator.openLoginForResult(this);
                break;
            case R.id.ll_mine_order:
                //我的活动
                if(null!=AppContext.getInstance().getLoginUser())
                    Navigator.openOrders(getActivity());
                else
                    Navigator.openLoginForResult(this);
                break;
            case R.id.ll_mine_message:
                //消息通知
                if(null!=AppContext.getInstance().getLoginUser())
                    Navigator.openMessages(getActivity());
                else
                    Navigator.openLoginForResult(this);
                break;
            case R.id.ll_mine_coupon:
                //优惠卡券
                if(null!=AppContext.getInstance().getLoginUser())
                    Navigator.openVouchers(getActivity());
                else
                    Navigator.openLoginForResult(this);
                break;
            // Sharing passes the app name, the share text, an empty third argument and a fixed
            // download page, and needs no login.
            case R.id.ll_mine_share:
                //推荐给朋友
                Navigator.shareContent(getActivity(), getString(R.string.app_name), getString(R.string.share_content), "", "http://app.example/xiazai.html");
                break;
            case R.id.ll_par_password:
                //设置读报密码
                if(null!=AppContext.getInstance().getLoginUser())
                    Navigator.openSetReadTaskPassword(this);
                else
                    Navigator.openLoginForResult(this);
                break;
            case R.id.iv_right2:
                Navigator.openSettingsForResult(this);
                break;
            case R.id.ll_app_evaluate:
                //评分
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_history:
                Navigator.openHistory(getActivity());
                break;
            case R.id.btn_collect:
                // Collections open MineCollectActivity with a title and type "1", only for a
                // logged-in user.
                if(null!=AppContext.getInstance().getLoginUser())
                {
                    Intent collectIntent = new Intent(getActivity(), MineCollectActivity.class);
                    collectIntent.putExtra("title", "收藏");
                    collectIntent.putExtra("type", "1");
                    startActivity(collectIntent);
                }
                else
                    Navigator.openLoginForResult(this);
                break;
            case R.id.btn_dubbing:
                // Dubbing opens nothing; it only shows a message dialog.
                Navigator.showMessageDialog(getActivity(), "爱配音功能很快开放给你使用，敬请期待。");
                break;
        }
    }

    @Override
    public String getPageName() {
        return "MineFragment";
    }

}
