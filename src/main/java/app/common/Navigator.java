/*
 * Launches the app's screens with explicit Intents from either an Activity or a support Fragment,
 * putting in the extras each target screen reads and, for some routes, a request code that tells
 * the caller's onActivityResult which screen returned. Many routes log an analytics event before
 * the intent is started. Alongside navigation it holds a few UI helpers: choice, message and
 * confirm dialogs, a blocking loading dialog, a background cache clear that reports back through a
 * Handler, sharing through OnekeyShare or CustomShare with a launcher-icon fallback image, and a
 * grid item size calculation.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import net.ixvetor.app.common.BaseUIHelper;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.ReadWeekTask;
import com.evlavio.aixuexi.bean.ReadWeekTaskItem;
import com.evlavio.aixuexi.bean.ShipinType;
import com.evlavio.aixuexi.ui.AnswerQueListActivity;
import com.evlavio.aixuexi.ui.AskQuestionActivity;
import com.evlavio.aixuexi.ui.BookClassVideoActivty;
import com.evlavio.aixuexi.ui.ChooseGradeActivity;
import com.evlavio.aixuexi.ui.ClassExerListActivity;
import com.evlavio.aixuexi.ui.ExerDetailsActivity;
import com.evlavio.aixuexi.ui.LLCityActivity;
import com.evlavio.aixuexi.ui.ListenBookActivity;
import com.evlavio.aixuexi.ui.ListenBookDetailActivity;
import com.evlavio.aixuexi.ui.MainActivity;
import com.evlavio.aixuexi.ui.MineFeeBackActivity;
import com.evlavio.aixuexi.ui.MineHistoryActivity;
import com.evlavio.aixuexi.ui.MineMessageActivity;
import com.evlavio.aixuexi.ui.MineOrderActivity;
import com.evlavio.aixuexi.ui.MineVoucherActivity;
import com.evlavio.aixuexi.ui.NurseryListActivity;
import com.evlavio.aixuexi.ui.NurserySchoolActivity;
import com.evlavio.aixuexi.ui.PictureBookActivity;
import com.evlavio.aixuexi.ui.PictureBookDetailActivity;
import com.evlavio.aixuexi.ui.QueListActivity;
import com.evlavio.aixuexi.ui.SearchActivity;
import com.evlavio.aixuexi.ui.TeacherClassActivity;
import com.evlavio.aixuexi.ui.TeacherClassDetailsActivty;
import com.evlavio.aixuexi.ui.TinyDetailsActivty;
import com.evlavio.aixuexi.ui.TinyListClassActivity;
import com.evlavio.aixuexi.ui.TongbuListActivity;
import com.evlavio.aixuexi.ui.VideoBookListActivity;
import com.evlavio.aixuexi.ui.VideoDirBookListActivity;
import com.evlavio.aixuexi.ui.book.BookListActivity;
import com.evlavio.aixuexi.ui.book.BookReadActivity;
import com.evlavio.aixuexi.ui.book.readtask.ReadDirectoryActivity;
import com.evlavio.aixuexi.ui.book.readtask.ReadTaskListActivity;
import com.evlavio.aixuexi.ui.book.readtask.ReadWeekTaskActivity;
import com.evlavio.aixuexi.ui.book.readtask.SetReadTaskPwd;
import com.evlavio.aixuexi.ui.dialog.PrizeDialogActivity;
import com.evlavio.aixuexi.ui.login.ChangePasswordActivity;
import com.evlavio.aixuexi.ui.login.CommonWebActivity;
import com.evlavio.aixuexi.ui.login.FeedbackActivity;
import com.evlavio.aixuexi.ui.login.FogetPassWordActivity;
import com.evlavio.aixuexi.ui.login.LoginActivity;
import com.evlavio.aixuexi.ui.login.RegiterActivity;
import com.evlavio.aixuexi.ui.login.SetActivity;
import com.evlavio.aixuexi.ui.login.UserInfoActivity;
import com.evlavio.aixuexi.ui.pay.MainPayActivity;

import net.ixvetor.app.common.Analytics;
import net.ixvetor.app.widget.LoadingDialog;
import ui.dialog.SimpleAlertDialog;

import java.util.ArrayList;

public class Navigator extends BaseUIHelper {

    /**
     * Request codes handed to startActivityForResult; each value is distinct so a caller can
     * switch on them in onActivityResult, and all are small enough for the lower-16-bit limit that
     * support Fragments put on request codes.
     */
    public final static int REQUEST_LOGIN = 32;
    public final static int REQUEST_REGISTER = 33;
    public final static int REQUEST_SETTINGS = 34;
    public final static int REQUEST_USER_INFO = 35;
    public final static int REQUEST_BOOK_READ = 36;
    public final static int REQUEST_PAY = 37;
    public final static int REQUEST_RESERVED = 38;
    public final static int REQUEST_VOUCHER = 39;
    public final static int REQUEST_CITY = 40;
    public final static int REQUEST_NURSERY = 41;
    public final static int REQUEST_BOOK_LIST = 48;

    /**
     * Starting from the Fragment rather than its activity sends the result to this fragment's
     * onActivityResult; the fragment must be attached, since getActivity() is used as the intent's
     * context.
     */
    public static void openSettingsForResult(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), SetActivity.class);
        context.startActivityForResult(intent, REQUEST_SETTINGS);
    }

    public static void openCityForResult(final Activity context) {
        Intent intent = new Intent(context, LLCityActivity.class);
        context.startActivityForResult(intent, REQUEST_CITY);
    }

    public static void openChooseGradeForResult(final Activity context) {
        Intent intent = new Intent(context, ChooseGradeActivity.class);
        // Uses the literal 500 rather than one of the constants above, so the caller's
        // onActivityResult has to compare against 500.
        context.startActivityForResult(intent, 500);
    }

    public static void openMainActivity(final Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        // overridePendingTransition applies to the transition just requested, so it has to come
        // right after startActivity.
        context.overridePendingTransition(R.anim.magnify_fade_in, R.anim.magnify_fade_out);
    }

    public static void openLoginForResult(final Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Fragment overload: the login result comes back to this fragment with REQUEST_LOGIN instead
     * of going to the host activity.
     */
    public static void openLoginForResult(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), LoginActivity.class);
        context.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public static void openRegisterForResult(final Activity context) {
        Intent intent = new Intent(context, RegiterActivity.class);
        context.startActivityForResult(intent, REQUEST_REGISTER);
    }

    public static void openRegisterForResult(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), RegiterActivity.class);
        context.startActivityForResult(intent, REQUEST_REGISTER);
    }

    public static void openForgetPassword(final Activity context) {
        Intent intent = new Intent(context, FogetPassWordActivity.class);
        context.startActivity(intent);
    }


    public static void openUserInfo(final Activity context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    public static void openChangePassword(final Activity context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    public static void openTeacherClass(final Activity context) {
        Intent intent = new Intent(context, TeacherClassActivity.class);
        context.startActivity(intent);
    }

    /**
     * The title is stored under the "content" key, not "title", so the details screen must read it
     * from "content".
     */
    public static void openTeacherClassDetails(final Activity context, String gid, String title, String teaImg) {
        Analytics.onEvent(context, "intoMSJTPlay");
        Intent intent = new Intent(context, TeacherClassDetailsActivty.class);
        intent.putExtra("gid", gid);
        intent.putExtra("content", title);
        intent.putExtra("teaImg", teaImg);
        context.startActivity(intent);
    }

    public static void openTeacherClassDetails(final Fragment context, String gid, String title, String teaImg) {
        // Same extras and event as the Activity overload; only the context and the starter differ.
        Analytics.onEvent(context.getActivity(), "intoMSJTPlay");
        Intent intent = new Intent(context.getActivity(), TeacherClassDetailsActivty.class);
        intent.putExtra("gid", gid);
        intent.putExtra("content", title);
        intent.putExtra("teaImg", teaImg);
        context.startActivity(intent);
    }

    /**
     * Picks the analytics event from type: 1 logs "intoYouKePlay", and any other value, e.g. 0,
     * logs "intoWeiKePlay"; the same type is forwarded unchanged as "isTinyOrEx".
     */
    public static void openTinyDetails(final Fragment context, int type, String gid) {
        String event = "intoWeiKePlay";
        if (type == 1) {
            event = "intoYouKePlay";
        }
        Analytics.onEvent(context.getActivity(), event);

        Intent intent = new Intent(context.getActivity(), TinyDetailsActivty.class);
        intent.putExtra("gid", gid);
        intent.putExtra("isTinyOrEx", type);
        context.startActivity(intent);
    }

    /**
     * Activity twin of the Fragment overload above, with the same type-to-event rule and the same
     * extras.
     */
    public static void openTinyDetails(final Activity context, int type, String gid) {
        String event = "intoWeiKePlay";
        if (type == 1) {
            event = "intoYouKePlay";
        }
        Analytics.onEvent(context, event);

        Intent intent = new Intent(context, TinyDetailsActivty.class);
        intent.putExtra("gid", gid);
        intent.putExtra("isTinyOrEx", type);
        context.startActivity(intent);
    }


    public static void openTinyList(final Activity context, int type) {
        Intent intent = new Intent(context, TinyListClassActivity.class);
        // Same "isTinyOrEx" key as the details screen, so list and details get the same type
        // value.
        intent.putExtra("isTinyOrEx", type);
        context.startActivity(intent);
    }

    public static void openUserInfoForResult(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), UserInfoActivity.class);
        context.startActivityForResult(intent, REQUEST_USER_INFO);
    }

    /**
     * Unlike openBookList below, no gid, subject or price extras are added, so the list screen
     * starts with none of them.
     */
    public static void openBookListForResult(final Fragment context) {
        Analytics.onEvent(context.getActivity(), "intoTapReadDetail");
        Intent intent = new Intent(context.getActivity(), BookListActivity.class);
        context.startActivityForResult(intent, REQUEST_BOOK_LIST);
    }

    public static void openTongbuList(final Fragment context, int gradeType) {
        Intent intent = new Intent(context.getActivity(), TongbuListActivity.class);
        intent.putExtra("gradeType", gradeType);
        context.startActivity(intent);
    }

    /**
     * Started for a result even though the caller is an Activity; price travels as a String here,
     * while openPay takes it as a double.
     */
    public static void openBookList(final Activity context, String gid, String subject, String price) {
        Analytics.onEvent(context, "intoTapReadDetail");
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("subject", subject);
        intent.putExtra("price", price);
        context.startActivityForResult(intent, REQUEST_BOOK_LIST);
    }

    /**
     * The search type string goes under "searchType"; the Fragment overload below sends the same
     * extra.
     */
    public static void openSearch(final Activity context, String type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchType", type);
        context.startActivity(intent);
    }

    public static void openSearch(final Fragment context, String type) {
        Intent intent = new Intent(context.getActivity(), SearchActivity.class);
        intent.putExtra("searchType", type);
        context.startActivity(intent);
    }

    public static void openListenBookList(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), ListenBookActivity.class);
        context.startActivity(intent);
    }

    public static void openPictureBookList(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), PictureBookActivity.class);
        context.startActivity(intent);
    }

    public static void openVideoBookList(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), VideoBookListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Keys are "pname" and "pgid", so the detail screen reads the names as given here.
     */
    public static void openPictureBookDetail(final Activity context, String pname, String pgid) {
        Intent intent = new Intent(context, PictureBookDetailActivity.class);
        intent.putExtra("pname", pname);
        intent.putExtra("pgid", pgid);
        context.startActivity(intent);
    }

    /**
     * The gid parameter is stored under "lgid", not "gid", matching the other "l"-prefixed keys
     * this screen reads.
     */
    public static void openListenBookDetail(final Activity context, String gid, String lname, String lbtupian) {
        Intent intent = new Intent(context, ListenBookDetailActivity.class);
        intent.putExtra("lgid", gid);
        intent.putExtra("lname", lname);
        intent.putExtra("lbtupian", lbtupian);
        context.startActivity(intent);
    }


    public static void openNurserySchool(final Activity context) {
        Analytics.onEvent(context, "intoYouErYuanMainPage");
        Intent intent = new Intent(context, NurserySchoolActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fragment variant that logs the same event as openNurserySchool but waits for a result under
     * REQUEST_NURSERY.
     */
    public static void openNurserySchoolForResult(final Fragment context) {
        Analytics.onEvent(context.getActivity(), "intoYouErYuanMainPage");
        Intent intent = new Intent(context.getActivity(), NurserySchoolActivity.class);
        context.startActivityForResult(intent, REQUEST_NURSERY);
    }

    /**
     * putExtra with ShipinType compiles only if that type is Serializable or Parcelable; the int
     * type goes under "gradeType".
     */
    public static void openNurseryList(final Activity context, int type, ShipinType bean) {
        Intent intent = new Intent(context, NurseryListActivity.class);
        intent.putExtra("gradeType", type);
        intent.putExtra("ShipinType", bean);
        context.startActivity(intent);
    }

    public static void showChoiceDialog(final Activity context, String title, String[] items,
                                        DialogInterface.OnClickListener listener) {
        // The listener receives the index of the tapped entry in items; the dialog is built and
        // shown in one chain and no reference is kept.
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create().show();
    }

    public static void openFeedback(final Activity context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    public static void openHistory(final Activity context) {
        Intent intent = new Intent(context, MineHistoryActivity.class);
        context.startActivity(intent);
    }

    public static void openOrders(final Activity context) {
        Intent intent = new Intent(context, MineOrderActivity.class);
        context.startActivity(intent);
    }

    public static void openMessages(final Activity context) {
        Intent intent = new Intent(context, MineMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Takes a plain Context rather than an Activity and adds no new-task flag to the intent, so
     * callers are expected to pass an Activity context.
     */
    public static void openFeeBack(final Context context) {
        Intent intent = new Intent(context, MineFeeBackActivity.class);
        context.startActivity(intent);
    }

    public static void openVouchers(final Activity context) {
        Intent intent = new Intent(context, MineVoucherActivity.class);
        context.startActivity(intent);
    }

    public static void openSetReadTaskPassword(final Fragment context) {
        Intent intent = new Intent(context.getActivity(), SetReadTaskPwd.class);
        context.startActivity(intent);
    }

    /**
     * The page address goes under "loadUrl" and the heading under "title".
     */
    public static void openCommonWeb(final Activity context, String title, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("loadUrl", url);
        context.startActivity(intent);
    }


    /**
     * 进入我的阅读任务
     */
    public static void openReadTaskList(final Activity context) {
        Intent intent = new Intent(context, ReadTaskListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开每周阅读任务界面
     */
    public static void openReadWeekTask(final Activity context, int opMode, int index, ArrayList<ReadWeekTask> list) {
        // Request code 0 is used here instead of a named constant; the ArrayList goes through
        // putExtra(String, Serializable), so every ReadWeekTask in it must be serializable when
        // the intent is marshalled.
        Intent intent = new Intent(context, ReadWeekTaskActivity.class);
        intent.putExtra("opMode", opMode);
        intent.putExtra("weekIndex", index);
        intent.putExtra("dataList", list);
        context.startActivityForResult(intent, 0);
    }

    /**
     * type and the double price are passed through unchanged, and the product name is stored under
     * "subject", the key openBookList also uses.
     */
    public static void openPay(final Activity context, int type, String gid, String productname, double price) {
        Intent intent = new Intent(context, MainPayActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("gid", gid);
        intent.putExtra("subject", productname);
        intent.putExtra("price", price);
        context.startActivityForResult(intent, REQUEST_PAY);
    }

    /**
     * 打开图书目录
     */
    public static void openReadDirectory(final Activity context) {
        Intent intent = new Intent(context, ReadDirectoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the same voucher screen as openVouchers, but with a "type" extra and REQUEST_VOUCHER
     * so the chosen result can come back.
     */
    public static void openVouchersForResult(final Activity context, int type) {
        Intent intent = new Intent(context, MineVoucherActivity.class);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, REQUEST_VOUCHER);

    }

    /**
     * opType is passed through as-is under "opType" next to the gid; this class does not interpret
     * it.
     */
    public static void openAskQuestion(final Activity context, int opType, String gid) {
        Intent intent = new Intent(context, AskQuestionActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("opType", opType);
        context.startActivity(intent);
    }

    public static void openAnswerList(final Activity context, String gid) {
        Intent intent = new Intent(context, AnswerQueListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    public static void openQuestionList(final Activity context, String gid) {
        Intent intent = new Intent(context, QueListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    public static void openExerDetails(final Activity context, String gid, String videoName, String knowledge) {
        Intent intent = new Intent(context, ExerDetailsActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("videoName", videoName);
        intent.putExtra("knowDes", knowledge);
        context.startActivity(intent);
    }

    /**
     * gradeName is stored under "videoName", the same key openExerDetails uses for the video name.
     */
    public static void openClassExerList(final Activity context, String gid, String gradeName) {
        Intent intent = new Intent(context, ClassExerListActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("videoName", gradeName);
        context.startActivity(intent);
    }

    /**
     * bookInfo must be non-null; its gid and lujing fields become the "gid" and "BookPath" extras,
     * and the result returns with REQUEST_BOOK_READ.
     */
    public static void openBookRead(final Activity context, BookInfo bookInfo) {
        Analytics.onEvent(context, "intoTapRead");
        Intent intent = new Intent(context, BookReadActivity.class);
        intent.putExtra("gid", bookInfo.gid);
        intent.putExtra("BookPath", bookInfo.lujing);
        context.startActivityForResult(intent, REQUEST_BOOK_READ);
    }

    /**
     * 从阅读任务打开图书
     */
    public static void openBookReadForTask(final Activity context, ReadWeekTaskItem item) {
        // Starts the same reader as openBookRead with the same event and request code;
        // item.mBookInfo must be non-null to supply the book extras.
        Analytics.onEvent(context, "intoTapRead");
        Intent intent = new Intent(context, BookReadActivity.class);
        intent.putExtra("gid", item.mBookInfo.gid);
        intent.putExtra("BookPath", item.mBookInfo.lujing);
        // Task fields map one to one onto extras: gid to taskId, lx to taskType, rw to
        // taskContent, jssj to taskEndTime, cishu to taskCount and wccs to taskFinishCount.
        intent.putExtra("taskId", item.gid);
        intent.putExtra("taskType", item.lx);
        intent.putExtra("taskContent", item.rw);
        intent.putExtra("taskEndTime", item.jssj);
        intent.putExtra("taskCount", item.cishu);
        intent.putExtra("taskFinishCount", item.wccs);
        context.startActivityForResult(intent, REQUEST_BOOK_READ);
    }

    /**
     * Fragment version of openBookRead: same extras, but the result goes to the fragment's
     * onActivityResult.
     */
    public static void openBookReadForResult(final Fragment context, BookInfo bookInfo) {
        Analytics.onEvent(context.getActivity(), "intoTapRead");
        Intent intent = new Intent(context.getActivity(), BookReadActivity.class);
        intent.putExtra("gid", bookInfo.gid);
        intent.putExtra("BookPath", bookInfo.lujing);
        context.startActivityForResult(intent, REQUEST_BOOK_READ);
    }

    public static void openPrizeDialog(final Activity context, int type) {
        Intent intent = new Intent(context, PrizeDialogActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openClassVideo(final Activity context, String gid) {
        Intent intent = new Intent(context, BookClassVideoActivty.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    /**
     * The index is sent under the key "position" rather than under its parameter name.
     */
    public static void openVideoDirBookList(final Activity context, int index) {
        Intent intent = new Intent(context, VideoDirBookListActivity.class);
        intent.putExtra("position", index);
        context.startActivity(intent);
    }

    /**
     * Clears the app cache on a worker thread and shows the outcome as a toast on the thread that
     * called this method; the toast uses the application object, so it does not depend on the
     * activity still being alive.
     */
    public static void clearCache(final Activity context) {
        final AppContext app = ((AppContext) context.getApplication());
        // A no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one, normally the main thread; handleMessage then runs
        // there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what == 1 means success; any other value, here the -1 set on an exception, shows
                // the failure toast.
                switch (msg.what) {
                    case 1:
                        Navigator.showToast(app, "缓存清除成功");
                        break;
                    default:
                        Navigator.showToast(app, "缓存清除失败");
                        break;
                }
            }
        };
        Thread cacheThread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                // clearAppCache runs off the main thread; an Exception it throws is caught and
                // turned into what = -1 rather than ending the thread.
                try {
                    app.clearAppCache();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                // Sent after the try/catch, so one message goes out whether clearAppCache returns
                // normally or throws an Exception.
                handler.sendMessage(msg);
            }
        };
        cacheThread.start();
    }

    /**
     * Shares through OnekeyShare, with shareUrl used both as the title link and as the content
     * link.
     */
    public static void shareContent(final Activity context, String title, String content, String imageUrl, String shareUrl) {
        Analytics.onEvent(context, "shareAction");
        OnekeyShare oks = new OnekeyShare();

        oks.setText(content);
        oks.setTitle(title);

        oks.setTitleUrl(shareUrl);// 标题的超链接
        oks.setUrl(shareUrl);
        oks.setSilent(false);
        // When imageUrl is null or empty, the launcher icon is saved through LauncherIconSaver and
        // that path is used as both image and file; otherwise the remote image URL is used.
        if (TextUtils.isEmpty(imageUrl)) {
            oks.setImagePath(LauncherIconSaver.saveLauncherIcon(context));
            oks.setFilePath(LauncherIconSaver.saveLauncherIcon(context));
        } else {
            oks.setImageUrl(imageUrl);
        }
        oks.show(context);
    }

    /**
     * When platformName is null or empty the share is non-silent, as in shareContent; a non-empty
     * name switches to silent mode fixed to that platform, and the listener receives the share
     * result.
     */
    public static void shareWithCallback(final Activity context, String platformName,
                                         String title, String content,
                                         String imageUrl, String shareUrl,
                                         CustomShare.ShareResultListener listener) {
        Analytics.onEvent(context, "shareAction");
        CustomShare oks = new CustomShare();

        oks.setText(content);
        oks.setTitle(title);
        oks.setTitleUrl(shareUrl);// 标题的超链接
        oks.setUrl(shareUrl);
        oks.setSilent(false);
        // This overrides the setSilent(false) above, so the last call decides the mode.
        if (!TextUtils.isEmpty(platformName)) {
            oks.setSilent(true);
            oks.setPlatform(platformName);
        }
        oks.setListener(listener);
        // Same image fallback as shareContent: a saved launcher icon when no imageUrl is given.
        if (TextUtils.isEmpty(imageUrl)) {
            oks.setImagePath(LauncherIconSaver.saveLauncherIcon(context));
            oks.setFilePath(LauncherIconSaver.saveLauncherIcon(context));
        } else {
            oks.setImageUrl(imageUrl);
        }
        oks.show(context);
    }

    /**
     * Neither the back key nor outside touches close the dialog, so the caller must keep the
     * returned LoadingDialog and dismiss it when the work finishes.
     */
    public static LoadingDialog showLoadingDialog(final Activity context, String message) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 计算九宫格的item大小
     */
    public static int[] gridItemSize(Context context) {
        // A new int array starts as {0, 0}, so a null context returns zero width and height.
        int[] array = new int[2];
        if (context != null) {
            Resources resources = context.getResources();
            // Screen width minus the total padding, split over three columns by integer division;
            // with a 1080 px screen and 60 px of padding that is 1020 / 3 = 340.
            int width = (resources.getDisplayMetrics().widthPixels
                    - resources.getDimensionPixelOffset(R.dimen.item_image_total_padding)) / 3;
            // Height is a 6:4 ratio of width; multiplying before dividing keeps integer division
            // from turning 6/4 into 1. For width 340: 340 * 6 = 2040, and 2040 / 4 = 510.
            int height = width * 6 / 4;
            array[0] = width;
            array[1] = height;
        }
        return array;
    }

    /**
     * 一个确定按钮的提示对话框
     *
     * @param message 提示消息内容
     */
    public static void showMessageDialog(Context context, String message) {
        // Both button callbacks are empty, and the cancel text is empty before the cancel button
        // is hidden, so only the "好的" button is left on the dialog.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(context,
                new SimpleAlertDialog.ButtonListener() {
                    @Override
                    public void onPosBtnClick() {
                    }

                    @Override
                    public void onNegBtnClick() {
                    }
                }, message, "好的", "");
        dialog.hideCancelButton();
        // With outside touches and the back key both disabled, the dialog cannot be dismissed from
        // outside its own button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 自定义的确认对话框
     */
    public static void showConfirmDialog(Context context, String message, String okText, String cancelText,
                                         SimpleAlertDialog.ButtonListener listener) {
        // The caller's listener handles both buttons; this method only configures how the dialog
        // can be dismissed and whether it has a cancel button.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(context, listener, message, okText, cancelText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // A null or empty cancelText hides the cancel button, giving a one-button dialog like
        // showMessageDialog but with a custom listener.
        if (TextUtils.isEmpty(cancelText)) {
            dialog.hideCancelButton();
        }
        dialog.show();
    }
}
