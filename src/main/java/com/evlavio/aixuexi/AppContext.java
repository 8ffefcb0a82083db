/*
 * Serves as the application object: it records itself as a process-wide singleton in onCreate,
 * keeps the user's chosen nursery, book and grade both in fields and in stored properties, and
 * exposes one method per server call. Each call method builds a map of string form fields and
 * hands it to ApiClient.request, together with a path of the form api.ashx?functionName=...&gid=
 * and the caller's response handler. Results arrive only through that handler, since every call
 * method returns void. The three upload methods instead fill RequestParams with image files and go
 * through ApiClient.upload. The static helpers for dimensions, pixel conversion and the special
 * offer all reach this object through getInstance, so they need onCreate to have run first.
 */
package com.evlavio.aixuexi;

import android.app.Activity;
import android.text.TextUtils;

import app.common.DateFormatter;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.GradeInfo;
import com.evlavio.aixuexi.bean.NurseryInfo;
import com.evlavio.aixuexi.bean.SpecialOffer;
import com.evlavio.aixuexi.bean.URLs;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvetor.app.ApiClient;
import net.ixvetor.app.BaseAppContext;

import org.xutils.x;

/**
 * setProperty, getStringProperty, readObject and getGid used below are inherited from
 * BaseAppContext, so how the selections are persisted is decided by that class.
 */
public class AppContext extends BaseAppContext {

    /**
     * Set once in onCreate and never cleared. It stays null until the framework has created the
     * application object, so getInstance and getAppContext return null, and every static helper
     * here dereferences null, if called earlier.
     */
    private static AppContext instance;

    /**
     * Returns the same object as getInstance, typed as the base class for callers that only need
     * BaseAppContext members.
     */
    public static BaseAppContext getAppContext() {
        return getInstance();
    }

    /**
     * Page index held only in memory: it starts at 0, is never written to a property and is lost
     * with the process, unlike the grade, nursery and book selections.
     */
    private int currentPage = 0;

    /**
     * Cached grade id as text; the empty string means not loaded yet, which getGradeId treats as a
     * cue to read the stored property again.
     */
    private String gradeId = "";

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Cached display scale; it stays 0 until getScaledDensity first reads the display metrics.
     */
    private float scaledDensity;

    /**
     * Static and shared by the whole process. Nothing in this class adds to it or clears it, so it
     * holds whatever other code puts there.
     */
    public static final ArrayList<GradeInfo> gradeList = new ArrayList<GradeInfo>();

    /**
     * In-memory copy of the nursery selection stored under key_user_choose_yey; null means not
     * loaded yet or never set.
     */
    private NurseryInfo nurseryInfo;

    /**
     * 用户选择的幼儿园
     */
    public final void setNurseryInfo(NurseryInfo info) {
        // The property is written before the field, so if serializing or saving throws, the
        // exception is dropped and the cached nursery keeps its previous value.
        try{
            setProperty("key_user_choose_yey",JSON.toJSONString(info));
            this.nurseryInfo = info;
        }catch(Exception e){
        }
    }

    /**
     * Reads the stored grade lazily: while the cache is null or empty it loads
     * key_user_choose_grade with an empty default. Until a grade is saved, every call therefore
     * returns an empty string and repeats the lookup. Any exception from the read is dropped and
     * the current value is returned.
     */
    public final String getGradeId() {
        if (TextUtils.isEmpty(gradeId)) {
            try {
                gradeId = getStringProperty("key_user_choose_grade","");
            } catch (Exception e) {
            }
        }
        return gradeId;
    }

    /**
     * Takes the grade as an int but stores and caches its decimal text, e.g. 12 becomes "12",
     * which is what getGradeId later returns. The field changes only after setProperty returns
     * without throwing.
     */
    public final void setGradeId(int gradeId) {
        try{
            setProperty("key_user_choose_grade",String.valueOf(gradeId));
            this.gradeId = String.valueOf(gradeId);
        } catch (Exception e) {
        }
    }


    /**
     * In-memory copy of the book selection stored under key_user_choose_book, filled by
     * setBookInfo or lazily by getBookInfo.
     */
    private BookInfo bookInfo;

    /**
     * Loads the nursery from its JSON property only while the cache is null. A failed parse is
     * dropped, and a parse that yields null leaves the cache empty, so the stored string is read
     * and parsed again on the next call.
     */
    public final NurseryInfo getNurseryInfo() {
        if (nurseryInfo == null) {
            try {
                nurseryInfo = JSON.parseObject(getStringProperty("key_user_choose_yey",""), NurseryInfo.class);
            } catch (Exception e) {
            }
        }
        return nurseryInfo;
    }

    /**
     * Same lazy pattern as getNurseryInfo, using key_user_choose_book and BookInfo. The cached
     * instance itself is returned, so changes a caller makes to it are seen by later callers
     * without being saved to the property.
     */
    public final  BookInfo getBookInfo() {
        if (bookInfo == null) {
            try {
                bookInfo = JSON.parseObject(getStringProperty("key_user_choose_book",""), BookInfo.class);
            } catch (Exception e) {
            }
        }
        return bookInfo;
    }
    /**
     * 用户选择的书本
     */
    public final void setBookInfo(BookInfo info) {
        // Mirrors setNurseryInfo: the JSON is saved first and the cache is replaced only if that
        // step does not throw.
        try{
            setProperty("key_user_choose_book",JSON.toJSONString(info));
            this.bookInfo = info;
        }catch(Exception e){
        }
    }


    /**
     * Routes the base class's login hook to Navigator.openLoginForResult with the Activity that
     * asked for login.
     */
    @Override
    public void showLoginPage(Activity context) {
        Navigator.openLoginForResult(context);
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, so the base class's own setup completes before this object is
        // published through instance.
        super.onCreate();
        // From here on getInstance returns this object; every static helper below relies on it.
        instance = this;
        // URLs is initialised with ApiClient's host once per process, during application start,
        // before any Activity can call the request methods.
        URLs.init(ApiClient.getHost());
        x.Ext.init(this);
        x.Ext.setDebug(false); // 关闭debug日志
        // Class.forName loads and initialises AsyncTask on the thread running onCreate, instead of
        // on whichever thread first uses it. A failure is only printed and does not stop startup.
        try {
            // 提前加载AsyncTask类
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the object stored by onCreate; the static methods below call it without a null
     * check.
     */
    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 注册用户
     * @param number            手机号
     * @param psd               密码
     * @param childGrade        年级的编号
     * @param authCode          验证码
     * @param cityDesc          城市编码
     * @param responseHandler   回调
     */
    public void registerUser(String number, String psd, String childGrade, String authCode, String cityDesc, ResponseHandlerInterface responseHandler) {
        // sheng, qu and dizhi are sent as empty strings, so cityDesc under shi is the only
        // location value that comes from the caller; childGrade goes out unchanged as nianji.
        Map<String, String> params = new HashMap<>();
        params.put("zhanghao", number);
        params.put("mima", psd);
        params.put("nianji", childGrade);
        params.put("yzm", authCode);

        params.put("sheng", "");
        params.put("shi", cityDesc);
        params.put("qu", "");
        params.put("dizhi", "");

        ApiClient.request(this,"api.ashx?functionName=registe&gid=",params,responseHandler);
    }

    /**
     * 修改用户信息
     * @param responseHandler
     */
    public void modifyUserInfo(String nickName, String sex, String childGrade, String headerImgUrl,String cityDesc, ResponseHandlerInterface responseHandler) {
        // Besides the caller's five values, this fills sheng, qu, dizhi, xingming and shouji with
        // empty strings on every call, so this method cannot carry values for those fields.
        Map<String, String> params = new HashMap<>();
        params.put("nicheng", nickName);
        params.put("xingbie", sex);
        params.put("nianji", childGrade);
        params.put("tupian", headerImgUrl);
        params.put("sheng", "");
        params.put("shi", cityDesc);
        params.put("qu", "");
        params.put("dizhi", "");//地址
        params.put("xingming", "");
        params.put("shouji", "");//手机号
        ApiClient.request(this,"api.ashx?functionName=modifyuserInfo&gid=",params,responseHandler);
    }

    /**
     * Requests a page of 100 items with lx fixed at 9; the int page becomes the yeshu text, e.g.
     * page 2 is sent as "2".
     */
    public void getTapReadList(int page, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("lx", "9");
        params.put("shuliang", "100");
        params.put("yeshu", String.valueOf(page));

        ApiClient.request(this,"api.ashx?functionName=gettapreadlist&gid=",params,responseHandler);
    }

    /**
     * orderId is sent under ddgid, the key that getDdPz, getTbkt, ddMulu, getUnitList and
     * getVideoList also use for their id.
     */
    public void getTapReadDetail(String orderId, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("ddgid", orderId);

        ApiClient.request(this,"api.ashx?functionName=gettapreaddetail&gid=",params,responseHandler);
    }

    /**
     * productId is sent under ddgid, while getPzsp, getZsd and addDingdan send their product id as
     * spgid.
     */
    public void getDdPz(String productId, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("ddgid", productId);
        ApiClient.request(this,"api.ashx?functionName=getddpz&gid=",params,responseHandler);
    }


    /**
     * gid travels as a form field; the trailing gid= in the path stays empty here, as it does in
     * every path in this class.
     */
    public void getCishu(String gid, String wccs, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("wccs", wccs);
        ApiClient.request(this,"api.ashx?functionName=cishu&gid=",params,responseHandler);
    }

    /**
     * Start, end and list all arrive as ready-made strings, so the caller must format the dates
     * and serialize the list; addCzjl, by contrast, formats Date values itself.
     */
    public void addRenwu(String ksrq, String jsrq, String list, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("ksrq", ksrq);
        params.put("jsrq", jsrq);
        params.put("list", list);
        ApiClient.request(this,"api.ashx?functionName=addrenwu&gid=",params,responseHandler);
    }

    /**
     * Both Dates are formatted with DateFormatter.formatDateTime into kssj and jssj, gid goes out
     * as lygid and beizhu is empty. The whole body sits inside a try with an empty catch, so if
     * anything in it throws, no request is made and the handler never receives a callback.
     */
    public void addCzjl(String lx, String gid, Date ksrq, Date jsrq, ResponseHandlerInterface responseHandler) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("lx", lx);
            params.put("lygid", gid);
            params.put("kssj", DateFormatter.formatDateTime(ksrq));
            params.put("jssj", DateFormatter.formatDateTime(jsrq));
            params.put("beizhu", "");
            ApiClient.request(this,"api.ashx?functionName=czjl&gid=",params,responseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * delRenwu, delRwzq and delRwsj each build the same single gid field and differ only in
     * functionName.
     */
    public void delRenwu(String gid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient.request(this,"api.ashx?functionName=delrenwu&gid=",params,responseHandler);
    }

    public void delRwzq(String gid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient.request(this,"api.ashx?functionName=delrwzq&gid=",params,responseHandler);
    }

    public void delRwsj(String gid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient.request(this,"api.ashx?functionName=delrwsj&gid=",params,responseHandler);
    }

    /**
     * The password goes out as mima here, while getPwd sends the same argument as pwd; the two
     * methods differ only in that key and in functionName.
     */
    public void getPassword(String number, String psd, String authCode, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("zhanghao", number);
        params.put("mima", psd);
        params.put("yzm", authCode);

        ApiClient.request(this,"api.ashx?functionName=getpassword&gid=",params,responseHandler);
    }

    public void getPwd(String number, String psd, String authCode, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("zhanghao", number);
        params.put("pwd", psd);
        params.put("yzm", authCode);
        ApiClient.request(this,"api.ashx?functionName=getpwd&gid=",params,responseHandler);
    }

    /**
     * The first argument is the old password (oldmima) and the second the new one (mima);
     * modifyPwd takes its two passwords in the opposite order and under different keys.
     */
    public void modifyPassword(String psd, String newPsd, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("oldmima", psd);
        params.put("mima", newPsd);
        ApiClient.request(this,"api.ashx?functionName=modifypassword&gid=",params,responseHandler);
    }

    /**
     * 登录
     * @param number            手机号
     * @param psd               密码
     * @param responseHandler   回调
     */
    public void login(String number, String psd, ResponseHandlerInterface responseHandler) {
        // zhType is always "1" from this method; pwdLogin is the variant that sends only pwd.
        Map<String, String> params = new HashMap<>();
        params.put("zhanghao", number);
        params.put("mima", psd);
        params.put("zhType", "1");

        ApiClient.request(this,"api.ashx?functionName=login&gid=",params,responseHandler);
    }

    /**
     * 创建订单
     * @param productId         产品id
     * @param saleType          购买类型
     * @param discountId        优惠券id
     * @param payType           支付类型
     * @param responseHandler   回调
     */
    public void addDingdan(String productId, String saleType, String discountId, String payType, ResponseHandlerInterface responseHandler) {
        // xxb is always sent as "0", while productId, discountId and payType go out as spgid,
        // yhqgid and paylx.
        Map<String, String> params = new HashMap<>();
        params.put("spgid", productId);
        params.put("xxb", "0");
        params.put("yhqgid", discountId);
        params.put("paylx", payType);
        ApiClient.request(this,"api.ashx?functionName=adddingdan&gid=",params,responseHandler);
    }

    /**
     * 意见反馈
     * @param wenti             问题详情
     * @param lxfs              联系方式
     * @param tplist            图片地址列表
     * @param responseHandler   回调
     */
    public void addYjfk(String wenti, String lxfs, String tplist, ResponseHandlerInterface responseHandler) {
        // tplist is a single string, so several image addresses must be combined into it by the
        // caller.
        Map<String, String> params = new HashMap<>();
        params.put("wenti", wenti);
        params.put("tplist", tplist);
        params.put("lxfs", lxfs);
        ApiClient.request(this,"api.ashx?functionName=addyjfk&gid=",params,responseHandler);
    }

    /**
     * 提问
     * @param spgid             产品id
     * @param biaoti            标题
     * @param nrong             内容
     * @param tplist            图片列表
     * @param responseHandler   回调
     */
    public void addTiwen(String spgid, String biaoti, String nrong, String tplist, ResponseHandlerInterface responseHandler) {
        // nrong and tplist use the same keys as in addTwhf; spgid identifies the product the
        // question belongs to.
        Map<String, String> params = new HashMap<>();
        params.put("spgid", spgid);
        params.put("biaoti", biaoti);
        params.put("nrong", nrong);
        params.put("tplist", tplist);
        ApiClient.request(this,"api.ashx?functionName=addtiwen&gid=",params,responseHandler);
    }

    /**
     * 回复提问
     * @param twgid             提问id
     * @param nrong             内容
     * @param tplist            图片列表
     * @param responseHandler   回调
     */
    public void addTwhf(String twgid, String nrong, String tplist, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("twgid", twgid);
        params.put("nrong", nrong);
        params.put("tplist", tplist);
        ApiClient.request(this,"api.ashx?functionName=addtwhf&gid=",params,responseHandler);
    }

    /**
     * 获取验证码
     * @param number            手机号
     * @param responseHandler   回调
     */
    public void getVerifyCode(String number, ResponseHandlerInterface responseHandler) {
        // zhanghao is the same key that login, registerUser and getPassword use for the phone
        // number.
        Map<String, String> params = new HashMap<>();
        params.put("zhanghao", number);
        ApiClient.request(this,"api.ashx?functionName=getverifycode&gid=",params,responseHandler);
    }

    /**
     * 获取年级列表
     * @param responseHandler   回调
     */
    public void getGradeList(ResponseHandlerInterface responseHandler) {
        // Passes null instead of a parameter map, as getYey, getYkwknjkm, getShouye and
        // getYerynjkm do. getAppStart and getHuodong pass an empty map instead; how ApiClient
        // treats the two cases is decided there.
        ApiClient.request(this,"api.ashx?functionName=getgradelist&gid=",null,responseHandler);
    }

    /**
     * 获取老师列表
     * @param kemu              科目名称
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getLectureRoomTeacherList(String kemu, String yeshu, ResponseHandlerInterface responseHandler) {
        // yeshu comes from the caller while the page size is fixed at 20, the size most list
        // methods here use.
        Map<String, String> params = new HashMap<>();
        params.put("kemu", kemu);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getlectureroomteacherlist&gid=",params,responseHandler);
    }


    /**
     * Always asks for the first page of 20, so entries past the twentieth are never requested
     * through this method.
     */
    public void getTeachersPList(String gid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("shuliang", "20");
        params.put("yeshu", "1");
        ApiClient.request(this,"api.ashx?functionName=getteachersplist&gid=",params,responseHandler);
    }

    /**
     * 添加收藏
     * @param sclx              收藏类型
     * @param lygid             来源gid
     * @param beizhu            备注
     * @param responseHandler   回调
     */
    public void addCollect(String sclx, String lygid, String beizhu, ResponseHandlerInterface responseHandler) {
        // addCollect and addCollectMsjt build identical sclx, lygid and beizhu fields and differ
        // only in functionName.
        Map<String, String> params = new HashMap<>();
        params.put("sclx", sclx);
        params.put("lygid", lygid);
        params.put("beizhu", beizhu);
        ApiClient.request(this,"api.ashx?functionName=addcollect&gid=",params,responseHandler);
    }


    public void addCollectMsjt(String sclx, String lygid, String beizhu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("sclx", sclx);
        params.put("lygid", lygid);
        params.put("beizhu", beizhu);
        ApiClient.request(this,"api.ashx?functionName=addcollectmsjt&gid=",params,responseHandler);
    }

    /**
     * 取消收藏
     * @param lygid             来源gid
     * @param responseHandler   回调
     */
    public void cancelCollect(String lygid, ResponseHandlerInterface responseHandler) {
        // Identifies the item only by lygid, the key addCollect uses for it; no sclx is sent.
        Map<String, String> params = new HashMap<>();
        params.put("lygid", lygid);
        ApiClient.request(this,"api.ashx?functionName=cancelcollect&gid=",params,responseHandler);
    }

    /**
     * 请求支付页面
     * @param gid               gid
     * @param responseHandler   回调
     */
    public void getQpyPz(String gid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient.request(this,"api.ashx?functionName=getqpypz&gid=",params,responseHandler);
    }
    /**
     * 请求幼儿园列表
     * @param responseHandler   回调
     */
    public void getYey(ResponseHandlerInterface responseHandler) {
        ApiClient.request(this,"api.ashx?functionName=getyey&gid=",null,responseHandler);
    }

    /**
     * 请求视频详情
     * @param gid               视频id
     * @param responseHandler   回调
     */
    public void getVideoDetail(String gid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient.request(this,"api.ashx?functionName=getvideodetail&gid=",params,responseHandler);
    }

    public void getTbkt(String ddgid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("ddgid", ddgid);
        ApiClient.request(this,"api.ashx?functionName=gettbkt&gid=",params,responseHandler);
    }

    /**
     * 请求支付页面
     * @param spgid             产品id
     * @param responseHandler   回调
     */
    public void getPzsp(String spgid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("spgid", spgid);
        ApiClient.request(this,"api.ashx?functionName=getpzsp&gid=",params,responseHandler);
    }

    /**
     * 请求大纲详情
     * @param spgid             产品id
     * @param page              当前页数
     * @param responseHandler   回调
     */
    public void getZsd(String spgid, String page, ResponseHandlerInterface responseHandler) {
        // page is sent as yeshu, with a page size of 20.
        Map<String, String> params = new HashMap<>();
        params.put("spgid", spgid);
        params.put("shuliang", "20");
        params.put("yeshu", page);
        ApiClient.request(this,"api.ashx?functionName=getzsd&gid=",params,responseHandler);
    }

    /**
     * 请求大纲知识点
     * @param spgid             产品id
     * @param responseHandler   回调
     */
    public void getZszd(String spgid, ResponseHandlerInterface responseHandler) {
        // Fixes the request to the first 3 entries: shuliang 3 and yeshu 1.
        Map<String, String> params = new HashMap<>();
        params.put("spgid", spgid);
        params.put("shuliang", "3");
        params.put("yeshu", "1");
        ApiClient.request(this,"api.ashx?functionName=getzszd&gid=",params,responseHandler);
    }

    /**
     * 请求知识点题库
     * @param spgid             知识点id
     * @param responseHandler   回调
     */
    public void getTiku(String spgid, ResponseHandlerInterface responseHandler) {
        // The parameter named spgid is sent under the key zsgid.
        Map<String, String> params = new HashMap<>();
        params.put("zsgid", spgid);
        ApiClient.request(this,"api.ashx?functionName=gettiku&gid=",params,responseHandler);
    }

    /**
     * 请求年级科目
     * @param responseHandler   回调
     */
    public void getYkwknjkm(ResponseHandlerInterface responseHandler) {
        ApiClient.request(this,"api.ashx?functionName=getykwknjkm&gid=",null,responseHandler);
    }

    /**
     * 获取微课视频列表
     * @param lx                视频类型
     * @param nianji            年级
     * @param kemu              科目
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getWeikeVideoList(String lx, String nianji, String kemu, String yeshu, ResponseHandlerInterface responseHandler) {
        // Builds exactly the same five fields as getYoukeVideoList; the two differ only in
        // functionName.
        Map<String, String> params = new HashMap<>();
        params.put("lx", lx);
        params.put("nianji", nianji);
        params.put("kemu", kemu);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getweikevideolist&gid=",params,responseHandler);
    }

    /**
     * 获取提问列表
     * @param spgid             产品id
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getTwList(String spgid, String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("spgid", spgid);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=gettwlist&gid=",params,responseHandler);
    }

    /**
     * 获取提问回复列表
     * @param twgid             提问id
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getTwhfList(String twgid, String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("twgid", twgid);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=gettwhflist&gid=",params,responseHandler);
    }

    /**
     * 获取视频列表
     * @param lx                视频类型
     * @param nianji            年级
     * @param kemu              科目
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getYoukeVideoList(String lx, String nianji, String kemu, String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("lx", lx);
        params.put("nianji", nianji);
        params.put("kemu", kemu);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getyoukevideolist&gid=",params,responseHandler);
    }

    /**
     * 获取音频
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getYinpin(String yeshu, ResponseHandlerInterface responseHandler) {
        // Only paging fields are sent; getHuiben builds the identical map for a different
        // function.
        Map<String, String> params = new HashMap<>();
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getyinpin&gid=",params,responseHandler);
    }

    /**
     * 获取绘本
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getHuiben(String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=gethuiben&gid=",params,responseHandler);
    }

    /**
     * 获取绘本列表
     * @param gid gid
     * @param responseHandler   回调
     */
    public void getHblist(String gid, ResponseHandlerInterface responseHandler) {
        // Asks for page 1 with shuliang 1000, so at most 1000 items can come back and no later
        // page is ever requested.
        Map<String, String> params = new HashMap<>();
        params.put("shuliang", "1000");
        params.put("yeshu", "1");
        params.put("gid", gid);
        ApiClient.request(this,"api.ashx?functionName=gethblist&gid=",params,responseHandler);
    }

    /**
     * 获取音频列表
     * @param nianji            年级
     * @param kemu              科目
     * @param yeshu             分页索引
     * @param typegid             类型
     * @param responseHandler   回调
     */
    public void getYouryuanAudioList(String nianji, String kemu, String yeshu,String typegid, ResponseHandlerInterface responseHandler) {
        // typegid is the last string argument, after yeshu, so swapping the two sends a page
        // number as typegid.
        Map<String, String> params = new HashMap<>();
        params.put("nianji", nianji);
        params.put("typegid", typegid);
        params.put("kemu", kemu);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getyouryuanaudiolist&gid=",params,responseHandler);
    }

    /**
     * 获取详情列表
     * @param gid               gid
     * @param responseHandler   回调
     */
    public void getDetailList(String gid,  ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        ApiClient.request(this,"api.ashx?functionName=getdetaillist&gid=",params,responseHandler);
    }

    /**
     * 获取视频列表
     * @param type              视频类型
     * @param unit              章节
     * @param gid               gid
     * @param responseHandler   回调
     */
    public void getVideoList(String type, String unit, String gid, ResponseHandlerInterface responseHandler) {
        // gid is sent as ddgid, while type and unit pass through under their own names.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("ddgid", gid);
        params.put("unit", unit);
        ApiClient.request(this,"api.ashx?functionName=getvideolist&gid=",params,responseHandler);
    }

    /**
     * 获取列表
     * @param lygid             gid
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getYplist(String lygid, String yeshu, ResponseHandlerInterface responseHandler) {
        // The argument named lygid is sent under the key gid, not lygid.
        Map<String, String> params = new HashMap<>();
        params.put("gid", lygid);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getyplist&gid=",params,responseHandler);
    }

    /**
     * 获取首页数据
     * @param responseHandler   回调
     */
    public void getShouye(ResponseHandlerInterface responseHandler) {
        ApiClient.request(this,"api.ashx?functionName=getshouye&gid=",null,responseHandler);
    }

    /**
     * 获取轮播图
     * @param type              栏目类型
     * @param responseHandler   回调
     */
    public void getBannerInfo(int type, ResponseHandlerInterface responseHandler) {
        // The int type is converted to its decimal text for lx, e.g. 3 becomes "3".
        Map<String, String> params = new HashMap<>();
        params.put("lx", String.valueOf(type));
        ApiClient.request(this,"api.ashx?functionName=getbannerinfo&gid=",params,responseHandler);
    }

    /**
     * regJpush and qxJpush send the same registrationid field and differ only in functionName.
     */
    public void regJpush(String registrationId, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("registrationid", registrationId);
        ApiClient.request(this,"api.ashx?functionName=regjpush&gid=",params,responseHandler);
    }

    public void qxJpush(String registrationId, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("registrationid", registrationId);
        ApiClient.request(this,"api.ashx?functionName=qxjpush&gid=",params,responseHandler);
    }



    /**
     * gid is sent as lygid, the key addComment uses for the same item, with 20 items per page.
     */
    public void getCommentList(String gid, String yeshu, ResponseHandlerInterface responseHandler) {

        Map<String, String> params = new HashMap<>();
        params.put("lygid", gid);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getcommentlist&gid=",params,responseHandler);
    }

    /**
     * lx is always "0"; only sclx and the page vary between calls.
     */
    public void getCollectList(String sclx, String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("lx", "0");
        params.put("sclx", sclx);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getcollectlist&gid=",params,responseHandler);
    }


    /**
     * All three caller values go out unchanged, with a page size of 20.
     */
    public void searchVideoList(String lx, String ss, String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("lx", lx);
        params.put("ss", ss);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=searchvideolist&gid=",params,responseHandler);
    }

    /**
     * 获取我的订单列表
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getDingdan(String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getdingdan&gid=",params,responseHandler);
    }

    /**
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getHypLsp(String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=gethyplsp&gid=",params,responseHandler);
    }

    /**
     * 获取意见反馈列表
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getYjfkList(String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getyjfklist&gid=",params,responseHandler);
    }

    /**
     * 获取我的优惠券列表
     * @param px                类型
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getYhq(String px, String yeshu, ResponseHandlerInterface responseHandler) {
        // px is passed through unchanged, alongside the usual page size of 20 and the caller's
        // page.
        Map<String, String> params = new HashMap<>();
        params.put("px", px);
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);

        ApiClient.request(this,"api.ashx?functionName=getyhq&gid=",params,responseHandler);
    }

    /**
     * 获取任务列表
     * @param yeshu             分页索引
     * @param responseHandler   回调
     */
    public void getRenwu(String yeshu, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("shuliang", "20");
        params.put("yeshu", yeshu);
        ApiClient.request(this,"api.ashx?functionName=getrenwu&gid=",params,responseHandler);
    }

    /**
     * 获取目录
     * @param gid               产品gid
     * @param responseHandler   回调
     */
    public void ddMulu(String gid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("ddgid", gid);
        ApiClient.request(this,"api.ashx?functionName=ddmulu&gid=",params,responseHandler);
    }


    /**
     * 校验券号
     * @param quanhao           券号
     * @param responseHandler   回调
     */
    public void checkQuanhao(String quanhao, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("quanhao", quanhao);
        ApiClient.request(this,"api.ashx?functionName=checkquanhao&gid=",params,responseHandler);
    }

    /**
     * 添加评论
     * @param lygid             来源gid
     * @param content           内容
     * @param responseHandler   回调
     */
    public void addComment(String lygid, String content, ResponseHandlerInterface responseHandler) {
        // content goes out as nrong, the same key addTiwen and addTwhf use for their text.
        Map<String, String> params = new HashMap<>();
        params.put("lygid", lygid);
        params.put("nrong", content);
        ApiClient.request(this,"api.ashx?functionName=addcomment&gid=",params,responseHandler);
    }

    /**
     * 请求年级科目
     * @param responseHandler   回调
     */
    public void getYerynjkm(ResponseHandlerInterface responseHandler) {
        ApiClient.request(this,"api.ashx?functionName=getyerynjkm&gid=",null,responseHandler);
    }

    /**
     * 请求类别列表
     * @param nianji            年级
     * @param responseHandler   回调
     */
    public void getTypeList(String nianji, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("nianji", nianji);
        ApiClient.request(this,"api.ashx?functionName=gettypelist&gid=",params,responseHandler);
    }

    /**
     * 请求章节列表
     * @param ddgid             产品id
     * @param responseHandler   回调
     */
    public void getUnitList(String ddgid, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("ddgid", ddgid);
        ApiClient.request(this,"api.ashx?functionName=getunitlist&gid=",params,responseHandler);
    }

    /**
     * 设置密码
     * @param pwd               密码
     * @param responseHandler   回调
     */
    public void setPwd(String pwd, ResponseHandlerInterface responseHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("pwd", pwd);
        ApiClient.request(this,"api.ashx?functionName=setpwd&gid=",params,responseHandler);
    }

    /**
     * 修改密码
     * @param pwd               密码
     * @param oldpwd            原密码
     * @param responseHandler   回调
     */
    public void modifyPwd(String pwd, String oldpwd, ResponseHandlerInterface responseHandler) {
        // The new password comes first and the old one second, the reverse of modifyPassword's
        // order.
        Map<String, String> params = new HashMap<>();
        params.put("pwd", pwd);
        params.put("oldpwd", oldpwd);
        ApiClient.request(this,"api.ashx?functionName=modifypwd&gid=",params,responseHandler);
    }

    /**
     * 密码登录
     * @param pwd               密码
     * @param responseHandler   回调
     */
    public void pwdLogin(String pwd, ResponseHandlerInterface responseHandler) {
        // Sends only pwd; unlike login, no zhanghao field is added here.
        Map<String, String> params = new HashMap<>();
        params.put("pwd", pwd);
        ApiClient.request(this,"api.ashx?functionName=pwdlogin&gid=",params,responseHandler);
    }

    /**
     * 获取分享信息
     * @param responseHandler   回调
     */
    public void getFenxiang(ResponseHandlerInterface responseHandler) {
        // hygid is read from getGid() of the base class each time this runs, so it reflects
        // whatever that method returns at call time.
        Map<String, String> params = new HashMap<>();
        params.put("hygid",getGid());
        ApiClient.request(this,"api.ashx?functionName=fenxiang&gid=",params,responseHandler);
    }

    /**
     * 启动信息
     * @param responseHandler   回调
     */
    public void getAppStart(ResponseHandlerInterface responseHandler) {
        // Passes a new empty map rather than null; getHuodong does the same.
        ApiClient.request(this,"api.ashx?functionName=appstart&gid=",new HashMap(),responseHandler);
    }

    /**
     * 获取活动
     * @param responseHandler   回调
     */
    public void getHuodong(ResponseHandlerInterface responseHandler) {
        ApiClient.request(this,"api.ashx?functionName=huodong&gid=",new HashMap(),responseHandler);
    }


    /**
     * The file goes into the single field tupian as image/jpeg, whatever its real format. A
     * missing file makes RequestParams.put throw FileNotFoundException before any upload starts,
     * which reaches the caller through the throws clause. The path starts with ajax/ and, unlike
     * ApiClient.request, no Context is passed.
     */
    public void uploadImage(File file, ResponseHandlerInterface responseHandler) throws Exception {
        RequestParams params = new RequestParams();
        params.put("tupian", file, "image/jpeg");
        ApiClient.upload("ajax/api.ashx?functionName=postimg&gid=",params,responseHandler);
    }

    /**
     * Fields are numbered from 1, e.g. three files become tupian1, tupian2 and tupian3. If a file
     * is missing, put throws, the loop stops at that file and the upload still goes out with the
     * files added before it; an empty list sends no file fields at all.
     */
    public void uploadImageList(List<File> files, ResponseHandlerInterface responseHandler) {
        RequestParams params = new RequestParams();
        try {
            for(int i=0;i<files.size();i++) {
                params.put("tupian" + (i + 1), files.get(i), "image/jpeg");
            }
        } catch (FileNotFoundException e) {
        }
        ApiClient.upload("ajax/api.ashx?functionName=postimglist&gid=",params,responseHandler);
    }

    /**
     * Adds the path field first, then uses the same tupian1..tupianN numbering and the same
     * missing-file behaviour as uploadImageList, but posts to upimglist.
     */
    public void uploadImageListWithPath(String path, List<File> files, ResponseHandlerInterface responseHandler) {
        RequestParams params = new RequestParams();
        params.put("path",path);
        try {
            for(int i=0;i<files.size();i++) {
                params.put("tupian" + (i + 1), files.get(i), "image/jpeg");
            }
        } catch (FileNotFoundException e) {
        }
        ApiClient.upload("ajax/api.ashx?functionName=upimglist&gid=",params,responseHandler);
    }


    /**
     * These four helpers resolve a dimension resource through the singleton on every call, without
     * caching; getDimensionPixelSize converts it to whole pixels for the current screen.
     */
    public static int getImageWidth80() {
        return getInstance().getResources().getDimensionPixelSize(R.dimen.item_image_width80);
    }

    public static int getImageRadius5() {
        return getInstance().getResources().getDimensionPixelSize(R.dimen.item_image_radius5);
    }

    public static int getImageWidth60() {
        return getInstance().getResources().getDimensionPixelSize(R.dimen.item_image_width60);
    }

    public static int getImageWidth200() {
        return getInstance().getResources().getDimensionPixelSize(R.dimen.item_image_width200);
    }

    /**
     * Multiplies by the cached scaledDensity and adds 0.5 before the int cast, which rounds
     * positive results to the nearest pixel: 7 at 1.5 gives 10.5 + 0.5 = 11, and 10 at 2.625 gives
     * 26.75, cast to 26. Because scaledDensity is used, the result also follows the user's font
     * size setting.
     */
    public static int dpToPx(int dipValue) {
        return (int) (dipValue * getInstance().getScaledDensity() + 0.5);
    }


    /**
     * Public and static, so any code can assign it directly; getSpecialOffer reads the stored copy
     * only while this is null.
     */
    public static SpecialOffer specialOffer;

    /**
     * Loads special_offer_info through readObject on first use and casts it. If nothing is stored,
     * the field stays null and the read repeats on the next call; a stored object of another type
     * throws ClassCastException here.
     */
    public static SpecialOffer getSpecialOffer() {
        if (specialOffer == null) {
            specialOffer = (SpecialOffer)getInstance().readObject("special_offer_info");
        }
        return specialOffer;
    }


    /**
     * Reads scaledDensity from the display metrics the first time and keeps it. The <= 0 test
     * treats the initial 0 as unset, so the value is not refreshed later in the process, even if
     * the display scale changes.
     */
    public final float getScaledDensity() {
        if (scaledDensity <= 0) {
            scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        }
        return scaledDensity;
    }


}
