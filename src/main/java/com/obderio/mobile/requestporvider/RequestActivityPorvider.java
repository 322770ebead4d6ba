/*
 * Sends the app's account, address, message, catalogue and order requests to the server and turns
 * each reply into session state or entity objects. Each public request method calls addHeader
 * first, which may refill the session held in MSystem and the device data held in AppConfig. It
 * then builds a form-encoded body by hand, mostly ending in MSystem.uid, and posts it through a
 * new HttpRequestProvider tagged with the caller's action name. Each reply arrives as a string in
 * a DataParse callback, where getSuccessData pulls out one top-level field at a time and Gson
 * builds the entities. The result then goes to the shared HttpActionHandle under the same action
 * name. Login, payment, profile and default-address replies also overwrite nine MSystem fields and
 * save them through SystemPreferences before the handler is told.
 */
package com.obderio.mobile.requestporvider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.CheckBox;

import com.obderio.mobile.AppConfig;
import com.obderio.mobile.MSystem;
import com.obderio.mobile.entity.Address;
import com.obderio.mobile.entity.Banner;
import com.obderio.mobile.entity.Category;
import com.obderio.mobile.entity.City;
import com.obderio.mobile.entity.Coupon;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.entity.Help;
import com.obderio.mobile.entity.Msg;
import com.obderio.mobile.entity.Options;
import com.obderio.mobile.entity.Order;
import com.obderio.mobile.entity.Rule;
import com.obderio.mobile.entity.User;
import com.obderio.mobile.http.HttpActionHandle;
import com.obderio.mobile.http.HttpRequestProvider;
import com.obderio.mobile.http.HttpRequestProvider.DataParse;
import com.obderio.mobile.http.MyGsonBuilder;
import com.obderio.mobile.util.SystemPreferences;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity请求数据分离
 *
 */
public class RequestActivityPorvider {

    /**
     * One handler serves this whole instance. It is given to every HttpRequestProvider and
     * receives every success and error callback, so the action name passed to each method is the
     * only thing that tells replies apart.
     */
    private HttpActionHandle actionHandle;
    /**
     * Used to build every HttpRequestProvider and, in initAppInfo, to reach PackageManager and
     * TelephonyManager.
     */
    private Context context;

    /**
     * Nothing is sent here. The context and handler are stored as given and reused by every
     * request, and neither is checked for null.
     */
    public RequestActivityPorvider(Context context,
                                   HttpActionHandle actionHandle) {
        this.context = context;
        this.actionHandle = actionHandle;
    }

    /**
     * Headers参数
     */
    private Map<String, String> addHeader() {

        // Every request method calls this before it appends MSystem.uid to its body. An empty or
        // null uid therefore gets one chance, through MSystem.restData, to be refilled before the
        // body reads it.
        if (null == MSystem.uid || MSystem.uid.equals("")) {
            MSystem.restData();
        }
        // initAppInfo leaves IMEI as "" when no device ID can be read, so on such devices this
        // check passes again and repeats the lookup on every request. Each pass also rewrites
        // AppConfig.version. The returned headers carry neither value.
        if (null == AppConfig.IMEI || AppConfig.IMEI.equals("")) {
            initAppInfo();
        }
        // A new map is built per call, so no two requests share the same header object.
        Map<String, String> postHeader = new HashMap<String, String>();
        // The body is a hand-built form string, not a map the library encodes. That is why callers
        // pass free-text values through Uri.encode while appending numbers and flags as they are.
        postHeader.put("Content-Type", "application/x-www-form-urlencoded");
        postHeader.put("charset", "UTF-8");
        return postHeader;
    }

    /*
      * 设备信息
      */
    private void initAppInfo() {
        // The version name is read from the app's own package. The NameNotFoundException branch
        // sets "1.0" so AppConfig.version is never left unset after this method.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            AppConfig.version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppConfig.version = "1.0";
        }

        // getDeviceId can throw, for example a SecurityException when phone-state permission is
        // not granted. Catching every exception keeps request set-up going with IMEI set to "".
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            AppConfig.IMEI = mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            AppConfig.IMEI = "";
        }
        // getDeviceId can return null, for example on devices without telephony. Turning null into
        // "" keeps the equals check in addHeader from throwing, and it also means that check
        // triggers another lookup next time.
        if (null == AppConfig.IMEI)
            AppConfig.IMEI = "";
    }

    /**
     * Posts action=getCaptcha with the mobile number to Users/Login. httpFlag is both the
     * provider's tag and the key reported back to the handler; the reply body itself is not read.
     */
    public void getCaptcha(final String httpFlag, String mobile) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=getCaptcha");
        // The number is appended without Uri.encode, so it must contain only form-safe characters
        // such as digits.
        sb.append("&mobile=" + mobile);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, httpFlag);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/Login", new DataParse() {

            // Any non-null reply counts as success. For a null reply this callback reports
            // nothing, neither success nor error.
            @Override
            public void onParse(String result) {
                if (result != null) {
                    actionHandle.handleActionSuccess(httpFlag);
                }
            }
        });

    }

    /**
     * Posts mobile, captcha, password and repeated password, all unencoded, to Users/Login. No
     * comparison of password with repassword happens here, and the reply is not parsed.
     */
    public void register(final String actionName, String mobile,
                         String captcha, String password, String repassword) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Register");
        sb.append("&mobile=" + mobile);
        sb.append("&captcha=" + captcha);
        sb.append("&password=" + password);
        sb.append("&repassword=" + repassword);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/Login", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });
    }

    /**
     * Logs in with mobile and password at Users/Login. A non-null reply replaces the whole client
     * session before the handler hears of it.
     */
    public void submit(final String actionName, String mobile, String password) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Submit");
        sb.append("&mobile=" + mobile);
        sb.append("&password=" + password);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/Login", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    // Each field goes through getSuccessData, so a missing key gives "" instead of
                    // null. If the reply is not a JSON object, all nine fields become "", uid
                    // included, and the next addHeader call then runs MSystem.restData.
                    MSystem.uid = getSuccessData(result, "uid");
                    MSystem.mobile = getSuccessData(result, "mobile");
                    MSystem.username = getSuccessData(result, "username");
                    MSystem.sex = getSuccessData(result, "sex");
                    MSystem.birthday = getSuccessData(result, "birthday");
                    MSystem.email = getSuccessData(result, "email");
                    MSystem.avatar = getSuccessData(result, "avatar");
                    MSystem.address_id = getSuccessData(result, "address_id");
                    MSystem.city_id = getSuccessData(result, "city_id");
                    // The same nine values are saved under matching key names. All saves finish
                    // before handleActionSuccess, so the handler already sees the new session in
                    // both MSystem and SystemPreferences.
                    SystemPreferences.getinstance().save("uid", MSystem.uid);
                    SystemPreferences.getinstance().save("mobile",
                            MSystem.mobile);
                    SystemPreferences.getinstance().save("username",
                            MSystem.username);
                    SystemPreferences.getinstance().save("sex", MSystem.sex);
                    SystemPreferences.getinstance().save("birthday",
                            MSystem.birthday);
                    SystemPreferences.getinstance().save("email", MSystem.email);
                    SystemPreferences.getinstance().save("avatar",
                            MSystem.avatar);
                    SystemPreferences.getinstance().save("address_id",
                            MSystem.address_id);
                    SystemPreferences.getinstance().save("city_id",
                            MSystem.city_id);
                    // Sent after the session writes; reordering it would let the handler run
                    // against the old uid.
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });
    }

    /**
     * Parses the whole reply as a JSON object and returns one top-level field via optString with
     * "" as fallback. Malformed JSON or a top-level array is caught and also yields "". Nested
     * values come back as their JSON text: for {"city":[{"id":1}]} and field "city" the result is
     * "[{\"id\":1}]". That is why callers hand this output to Gson or, in getpayment, back into
     * this method. The string is parsed again on every call, so the nine-field session copies
     * parse the same reply nine times.
     */
    public String getSuccessData(String result, String feild) {
        String data = "";
        try {
            JSONObject object = new JSONObject(result);
            data = object.optString(feild, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Resets a forgotten password at Users/Login. The two new-password values go out under the
     * wire names newpassword and renewpassword, all parameters unencoded, and the session is left
     * untouched.
     */
    public void getPassword(final String actionName, String mobile,
                            String captcha, String password, String repassword) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=getPassword");
        sb.append("&mobile=" + mobile);
        sb.append("&captcha=" + captcha);
        sb.append("&newpassword=" + password);
        sb.append("&renewpassword=" + repassword);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/Login", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });

    }

    /**
     * Changes the password at Users/userCenter. It uses the uid argument rather than MSystem.uid,
     * so the caller decides whose account is addressed.
     */
    public void changePassword(final String actionName, String uid,
                               String pwd, String newPwd, String renewPwd) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=changePassword");
        sb.append("&uid=" + uid);
        sb.append("&password=" + pwd);
        sb.append("&newpassword=" + newPwd);
        sb.append("&renewpassword=" + renewPwd);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });

    }

    /**
     * Posts the chosen payment code with the session uid. The reply is read as a user profile and
     * replaces the session, as in submit.
     */
    public void changePayment(final String actionName, final String payment) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=changePayment");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&payment=" + payment);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    // Same nine-field copy as submit: any field absent from this reply becomes ""
                    // in MSystem and in SystemPreferences, not just the payment-related ones.
                    MSystem.uid = getSuccessData(result, "uid");
                    MSystem.mobile = getSuccessData(result, "mobile");
                    MSystem.username = getSuccessData(result, "username");
                    MSystem.sex = getSuccessData(result, "sex");
                    MSystem.birthday = getSuccessData(result, "birthday");
                    MSystem.email = getSuccessData(result, "email");
                    MSystem.avatar = getSuccessData(result, "avatar");
                    MSystem.address_id = getSuccessData(result, "address_id");
                    MSystem.city_id=getSuccessData(result, "city_id");
                    SystemPreferences.getinstance().save("uid", MSystem.uid);
                    SystemPreferences.getinstance().save("mobile",
                            MSystem.mobile);
                    SystemPreferences.getinstance().save("username",
                            MSystem.username);
                    SystemPreferences.getinstance().save("sex", MSystem.sex);
                    SystemPreferences.getinstance().save("birthday",
                            MSystem.birthday);
                    SystemPreferences.getinstance().save("email", MSystem.email);
                    SystemPreferences.getinstance().save("avatar",
                            MSystem.avatar);
                    SystemPreferences.getinstance().save("address_id",
                            MSystem.address_id);
                    SystemPreferences.getinstance().save("city_id",
                            MSystem.city_id);
                    // payment is captured as a final parameter, so the handler receives the value
                    // that was sent, not anything read from the reply.
                    actionHandle.handleActionSuccess(actionName, payment);
                }
            }

        });
    }

    /**
     * Posts a new mobile number with its captcha for the given uid. MSystem.mobile is not changed
     * here; it keeps the old number until a later submit, changePayment, profile or
     * default-address reply refreshes the session.
     */
    public void changeMobile(final String actionName, String uid, String phone,
                             String captcha) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=changeMobile");
        sb.append("&uid=" + uid);
        sb.append("&mobile=" + phone);
        sb.append("&captcha=" + captcha);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });

    }

    /* 配送地址列表 */
    public void address(final String actionName) {
        // Fetches the session user's delivery addresses. The list is read from the "address" field
        // of the reply; if that field is absent getSuccessData gives "", Gson returns null for
        // empty input, and the handler receives a null list.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Address");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    // The anonymous TypeToken subclass keeps the generic List<Address> type, which
                    // a plain class literal cannot carry, so Gson builds Address elements instead
                    // of maps.
                    Type type = new TypeToken<List<Address>>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    // Example: a reply {"address":[{...},{...}]} yields the array text, which Gson
                    // turns into a two-element list.
                    List<Address> list = gson.fromJson(getSuccessData(result, "address"), type);
                    actionHandle.handleActionSuccess(actionName, list);
                }
            }
        });
    }

    /* 优惠券列表 */
    public void coupon(final String actionName) {
        // Requests the user's coupons with action=my at Users/userCoupon. Unlike address, the
        // whole reply is parsed as the array, so it must be a top-level JSON array.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=my");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCoupon", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<List<Coupon>>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    List<Coupon> list = gson.fromJson(result, type);
                    actionHandle.handleActionSuccess(actionName, list);
                } else {
                    // A null reply is reported as an error with an empty code and a fixed message
                    // meaning the data could not be fetched.
                    actionHandle.handleActionError(actionName, "",
                            "获取数据失败");
                }
            }
        });
    }

    /* 自提列表 */
    public void fromMentioning(final String actionName) {
        // Posts action=index to Users/takelist and parses the whole reply as a list of City
        // objects.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=index");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/takelist", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<List<City>>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                   List<City> list = gson.fromJson(result, type);
                    actionHandle.handleActionSuccess(actionName, list);
                } else {
                    actionHandle.handleActionError(actionName, "",
                            "获取数据失败");
                }
            }
        });
    }

    /* 修改个人地址前显示 */
    public void addressInfo(final String actionName) {
        // Sends MSystem.address_id as the id, so it always loads the address stored in the
        // session, not one chosen by the caller. The reply's "address" field is parsed as a single
        // Address.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=addressInfo");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&id=" + MSystem.address_id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<Address>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    Address address = gson.fromJson(getSuccessData(result, "address"), type);
                    actionHandle.handleActionSuccess(actionName, address);
                }
            }
        });
    }

    /* 增加用户地址信息 */
    public void addressAdd(final String actionName, String consignee,
                           String tel, String phone, String province, String city,
                           String area, String town, String address,
                           final String is_default) {
        // Adds a delivery address at Users/userCenter. If is_default is "1", the reply also
        // refreshes the session, which changes the id later used by addressInfo.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=addressAdd");
        sb.append("&uid=" + MSystem.uid);
        // Free-text fields are Uri.encoded so commas, spaces, '&', '+' and Chinese text each
        // arrive as one intact value. province, city, area and town are appended raw and must
        // already be form-safe.
        sb.append("&consignee=" + Uri.encode(consignee));
        sb.append("&tel=" + Uri.encode(tel));
        sb.append("&phone=" + Uri.encode(phone));
        sb.append("&province=" + province);
        sb.append("&city=" + city);
        sb.append("&area=" + area);
        sb.append("&town=" + town);
        sb.append("&address=" + Uri.encode(address));
        // is_default must not be null: a null would go out as the text "null", and the callback's
        // equals check would then throw.
        sb.append("&is_default=" + is_default);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    // Only "1" refreshes the nine session fields, including address_id read later
                    // by addressInfo. Any other value leaves MSystem and SystemPreferences
                    // unchanged.
                    if (is_default.equals("1")) {
                        MSystem.uid = getSuccessData(result, "uid");
                        MSystem.mobile = getSuccessData(result, "mobile");
                        MSystem.username = getSuccessData(result, "username");
                        MSystem.sex = getSuccessData(result, "sex");
                        MSystem.birthday = getSuccessData(result, "birthday");
                        MSystem.email = getSuccessData(result, "email");
                        MSystem.avatar = getSuccessData(result, "avatar");
                        MSystem.address_id = getSuccessData(result, "address_id");
                        MSystem.city_id=getSuccessData(result, "city_id");
                        SystemPreferences.getinstance().save("uid", MSystem.uid);
                        SystemPreferences.getinstance().save("mobile",
                                MSystem.mobile);
                        SystemPreferences.getinstance().save("username",
                                MSystem.username);
                        SystemPreferences.getinstance().save("sex", MSystem.sex);
                        SystemPreferences.getinstance().save("birthday",
                                MSystem.birthday);
                        SystemPreferences.getinstance().save("email",
                                MSystem.email);
                        SystemPreferences.getinstance().save("avatar",
                                MSystem.avatar);
                        SystemPreferences.getinstance().save("address_id",
                                MSystem.address_id);
                        SystemPreferences.getinstance().save("city_id",
                                MSystem.city_id);
                    }
                    // Reported whether or not the session changed, with no data attached.
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });
    }

    /* 获取省份 */
    public void province(final String actionName) {
        // Loads the province list from the "province" field as Options. A missing field gives a
        // null list to the handler.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Province");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<List<Options>>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    List<Options> list = gson.fromJson(getSuccessData(result, "province"), type);
                    actionHandle.handleActionSuccess(actionName, list);
                }
            }
        });
    }

    /* 获取城市 */
    public void city(final String actionName, String province_id) {
        // Loads the cities of one province from the "city" field. province_id is appended raw.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=City");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&province_id=" + province_id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<List<Options>>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    List<Options> list = gson.fromJson(getSuccessData(result, "city"), type);
                    actionHandle.handleActionSuccess(actionName, list);
                }
            }
        });
    }

    /* 获取帮助列表 */
    public void help(final String actionName) {
        // Loads help entries from Users/Meassage. No uid is sent, and the whole reply is parsed as
        // a list of Help.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Help");
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/Meassage", new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<Help>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            List<Help> list = gson.fromJson(result, type);
                            actionHandle.handleActionSuccess(actionName, list);
                        }
                    }
                }
        );
    }

    /* 删除一条配送地址 */
    public void addressDel(final String actionName, String id) {
        // Deletes the address with the given id. MSystem.address_id is not cleared here, even when
        // the deleted id matches it.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=addressDel");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&id=" + id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });
    }
    /* 获取帮助信息详情 */
    public void show(final String actionName,String id) {
        // Loads one help entry by id from Users/Meassage. The whole reply is parsed as a single
        // Help.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Show");
        sb.append("&id="+id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/Meassage", new DataParse() {

                    @Override
                    public void onParse(String result) {
                        // Empty replies are filtered as well as null ones, because Gson returns
                        // null for empty input and the handler would otherwise receive a null
                        // Help.
                        if (result != null&&!result.equals("")) {
                            Type type = new TypeToken<Help>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            Help help = gson.fromJson(result, type);
                            actionHandle.handleActionSuccess(actionName, help);
                        }
                    }
                }
        );
    }
    /** 消息列表 **/

    public void index(final String actionName,int page) {
        // Requests one page of the user's messages. The int page is appended in decimal: page 3
        // gives "action=Index&uid=<uid>&page=3".
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Index");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&page="+page);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        // The same body text is also appended to the URL after "Users/Meassage/", so the
        // parameters travel in both path and body. Any change to sb must come before this line,
        // where toString fixes the URL.
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/Meassage/"+sb.toString(),
                new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<Msg>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            // The list comes from "listData" and the unread count from
                            // "totalNoRead". The count stays a string and is "" when missing, so
                            // the handler must not assume it is numeric.
                            List<Msg> list = gson.fromJson(getSuccessData(result,"listData"), type);
                            String totalNoRead = getSuccessData(result,"totalNoRead");
                            actionHandle.handleActionSuccess(actionName, list, totalNoRead);
                        }
                    }
                }
        );
    }
    /**
     * Loads one message by id for the session user. The whole reply is parsed as a Msg.
     */
    public void detail(final String actionName, String id) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Detail");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&id=" + id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/Meassage",
                new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<Msg>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            Msg msg = gson.fromJson(result, type);
                            actionHandle.handleActionSuccess(actionName, msg);
                        }
                    }
                }
        );
    }

    /** 订单列表 **/

    public void myorder(final String actionName) {
        // Loads the user's orders from Shop/Order, reading the array from the "order" field.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=myOrder");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Shop/Order",
                new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<Order>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            List<Order> list = gson.fromJson(getSuccessData(result,"order"), type);
                            actionHandle.handleActionSuccess(actionName, list);
                        }
                    }
                }
        );
    }

    /** category index **/

    public void category(final String actionName) {
        // Loads top-level categories from Shop/Index/ with no uid. The array is read from the
        // "category" field.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Category");
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Shop/Index/",
                new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<Category>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            List<Category> list = gson.fromJson(getSuccessData(result,"category"), type);
                            actionHandle.handleActionSuccess(actionName, list);
                        }
                    }
                }
        );
    }

    /** index **/

    public void goods(final String actionName, String id,int page) {
        // Loads one page of goods, optionally filtered by category. id must be non-null; an empty
        // id omits cat_id.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Goods");
        sb.append("&page="+page);
        if(!id.equals("")){
            // Example: id "5" and page 2 give the body "action=Goods&page=2&cat_id=5"; id "" gives
            // "action=Goods&page=2".
            sb.append("&cat_id="+id);
        }
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        // The body is also appended to the path, so the example above is posted to mInterface +
        // "Shop/Index/action=Goods&page=2&cat_id=5".
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Shop/Index/"+sb.toString(),
                new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<Goods>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            // One Gson instance parses both arrays, goods from "listData" and
                            // banners from "banner". Either can be null if its field is missing,
                            // and both go to the handler together.
                            List<Goods> list = gson.fromJson(getSuccessData(result,"listData"), type);
                            Type type1 = new TypeToken<List<Banner>>() {
                            }.getType();
                            List<Banner> bannerList = gson.fromJson(getSuccessData(result,"banner"), type1);
                            actionHandle.handleActionSuccess(actionName, list,bannerList);
                        }
                    }
                }
        );
    }

    /** goodsDetails **/

    public void goodsDetails(final String actionName, String id) {
        // Loads one product's details. action=Detail also appears in detail and orderDetail, but
        // each posts to a different path; here the Goods object is read from the "info" field.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Detail");
        sb.append("&id=" + id);
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Shop/Index",
                new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<Goods>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            Goods goods = gson.fromJson(getSuccessData(result,"info"), type);
                            actionHandle.handleActionSuccess(actionName, goods);
                        }
                    }
                }
        );
    }

    /** order submit **/

    public void orderSumbit(final String actionName, String pay_fee,
                            JSONArray json, String address_id, String payment, Coupon coupon,
                            CheckBox default_checkbox, String fcid, String fcname, String takeaddress) {
        // Places an order at Shop/Order. uid, address_id, payment and pay_fee are always sent;
        // other parameters depend on the arguments. fcid, default_checkbox and json must be
        // non-null, because each is dereferenced while the body is built.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=orderSumbit");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&address_id=" + address_id);
        sb.append("&payment=" + payment);
        sb.append("&pay_fee=" + pay_fee);
        // An empty fcid leaves out both fcid and fcname; both are appended raw when present.
        if(!fcid.equals("")){
            sb.append("&fcid=" + fcid);
            sb.append("&fcname="+fcname);
        }
        // The checkbox is read once, at call time. Checked adds istake=1 and the raw takeaddress;
        // unchecked sends neither, so takeaddress is ignored.
        if(default_checkbox.isChecked()){
            sb.append("&istake=1");
            sb.append("&takeaddress="+takeaddress);
        }
        // With no coupon, neither cid nor cname is sent.
        if (null != coupon){
            sb.append("&cid=" + coupon.getId());
            sb.append("&cname=" + coupon.getName());
        }
        // The goods array is sent as JSON text in one parameter. Uri.encode keeps any '&', '=' or
        // '+' inside item values from splitting or altering the form field.
        sb.append("&goods="+Uri.encode(json.toString()));
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Shop/Order",
                new DataParse() {

                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            // The handler gets order_id and order_sn as strings, each "" if
                            // absent, in that order.
                            actionHandle.handleActionSuccess(actionName,
                                    getSuccessData(result, "order_id"), getSuccessData(result, "order_sn"));
                        }
                    }
                }
        );
    }

    /*getCity*/
    public void getCity(final String actionName) {
        // Posts action=getCity to Users/Login and parses the whole reply as a list of City.
        // requestCitys sends the same body to the same path and parses it the same way.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=getCity");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/Login",
                new DataParse() {
                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<City>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            List<City> list = gson.fromJson(result, type);
                            actionHandle.handleActionSuccess(actionName, list);
                        }
                    }
                }
        );
    }

    /**保存用户资料*/
    public void profile(final String actionName, String username,
                        String mobile, byte[] pic, String sex, String birthday,
                        String email) {
        // Saves the user's profile to Users/userCenter. The reply is used twice: field by field
        // into the session, then as a whole into a User passed to the handler.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Profile");
        sb.append("&username=" + Uri.encode(username));
        if(pic!=null){
            // NO_WRAP keeps the Base64 text on one line. Uri.encode then escapes '+', '/' and '=',
            // since a raw '+' would decode as a space; for example "ab+/" is sent as "ab%2B%2F".
            // With a null pic, no pic parameter is sent.
            sb.append("&pic=" + Uri.encode(Base64.encodeToString(pic, Base64.NO_WRAP)));
        }
        // mobile, sex and birthday are appended raw; username and email are encoded because they
        // can hold arbitrary text.
        sb.append("&mobile=" + mobile);
        sb.append("&sex=" + sex);
        sb.append("&birthday=" + birthday);
        sb.append("&email=" + Uri.encode(email));
        sb.append("&uid="+MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    // Same nine-field copy as submit; fields missing from the reply are stored as
                    // "".
                    MSystem.uid = getSuccessData(result, "uid");
                    MSystem.mobile = getSuccessData(result, "mobile");
                    MSystem.username = getSuccessData(result, "username");
                    MSystem.sex = getSuccessData(result, "sex");
                    MSystem.birthday = getSuccessData(result, "birthday");
                    MSystem.email = getSuccessData(result, "email");
                    MSystem.avatar = getSuccessData(result, "avatar");
                    MSystem.address_id = getSuccessData(result, "address_id");
                    MSystem.city_id=getSuccessData(result, "city_id");
                    SystemPreferences.getinstance().save("uid", MSystem.uid);
                    SystemPreferences.getinstance().save("mobile",
                            MSystem.mobile);
                    SystemPreferences.getinstance().save("username",
                            MSystem.username);
                    SystemPreferences.getinstance().save("sex", MSystem.sex);
                    SystemPreferences.getinstance().save("birthday",
                            MSystem.birthday);
                    SystemPreferences.getinstance().save("email", MSystem.email);
                    SystemPreferences.getinstance().save("avatar",
                            MSystem.avatar);
                    SystemPreferences.getinstance().save("address_id",
                            MSystem.address_id);
                    SystemPreferences.getinstance().save("city_id",
                            MSystem.city_id);
                    Type type = new TypeToken<User>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    // The same reply string is parsed whole into User, so the handler gets an
                    // object matching what was just stored in MSystem.
                    User user = gson.fromJson(result, type);
                    actionHandle.handleActionSuccess(actionName, user);
                }
            }

        });

    }

    /**
     * Saves the chosen city at Users/userCenter and parses the whole reply as a City.
     * MSystem.city_id and SystemPreferences are not updated by this method.
     */
    public void saveCity(final String actionName, String city_id) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=saveCity");
        sb.append("&uid="+MSystem.uid);
        sb.append("&city_id=" + city_id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/userCenter",
                new DataParse() {
                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<City>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            City city = gson.fromJson(result, type);
                            actionHandle.handleActionSuccess(actionName, city);
                        }
                    }
                }
        );
    }

    /*order detail*/
    public void orderDetail(final String actionName, String order_id) {
        // Loads one order by order_id from Shop/Order. The whole reply is parsed as an Order,
        // unlike myorder, which reads a field.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Detail");
        sb.append("&uid="+MSystem.uid);
        sb.append("&order_id="+order_id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Shop/Order", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<Order>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    Order order = gson.fromJson(result, type);
                    actionHandle.handleActionSuccess(actionName, order);
                }
            }
        });
    }

    /*area*/
    public void area(final String actionName, String city_id) {
        // Loads the districts of a city from the "area" field. This method and town report an
        // error when the list is null.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Area");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&city_id=" + city_id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<List<Options>>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    List<Options> list = gson.fromJson(getSuccessData(result, "area"), type);
                    // Example: a reply without "area" gives "" from getSuccessData, Gson returns
                    // null, and the handler gets error -1 with a message saying some regions have
                    // no address at this level. An empty array "[]" still counts as success.
                    if (null != list){
                        actionHandle.handleActionSuccess(actionName, list);
                    }else {
                        actionHandle.handleActionError(actionName, -1,
                                "个别地区没有这一级地址");
                    }
                }
            }
        });
    }
    /*town*/
    public void town(final String actionName, String area_id) {
        // Loads the towns of an area from the "town" field, with the same null-list error path as
        // area.
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Town");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&area_id=" + area_id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    Type type = new TypeToken<List<Options>>() {
                    }.getType();
                    Gson gson = new MyGsonBuilder().createGson();
                    List<Options> list = gson.fromJson(getSuccessData(result, "town"), type);
                    if (null != list){
                        actionHandle.handleActionSuccess(actionName, list);
                    }else {
                        actionHandle.handleActionError(actionName, -1,
                                "个别地区没有这一级地址");
                    }
                }
            }
        });
    }

    /**
     * Edits the address with the given id. It sends the same fields as addressAdd, and the
     * encoding rules for them are the same.
     */
    public void addressEdit(final String actionName, String consignee,
                            String tel, String phone, String province, String city,
                            String area, String town, String address,
                            final String is_default,String id) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=addressEdit");
        sb.append("&uid=" + MSystem.uid);
        sb.append("&consignee=" + Uri.encode(consignee));
        sb.append("&tel=" + Uri.encode(tel));
        sb.append("&phone=" + Uri.encode(phone));
        sb.append("&province=" + province);
        sb.append("&city=" + city);
        sb.append("&area=" + area);
        sb.append("&town=" + town);
        sb.append("&address=" + Uri.encode(address));
        // is_default is dereferenced here, before any request, so a null value throws at call
        // time. An empty value omits the parameter.
        if (!is_default.equals(""))
        sb.append("&is_default=" + is_default);
        // id is appended raw and sent even when empty.
        sb.append("&id=" + id);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                    // As in addressAdd, only "1" refreshes the session. An empty is_default, which
                    // was left out of the body, leaves the session unchanged.
                    if (is_default.equals("1")) {
                        MSystem.uid = getSuccessData(result, "uid");
                        MSystem.mobile = getSuccessData(result, "mobile");
                        MSystem.username = getSuccessData(result, "username");
                        MSystem.sex = getSuccessData(result, "sex");
                        MSystem.birthday = getSuccessData(result, "birthday");
                        MSystem.email = getSuccessData(result, "email");
                        MSystem.avatar = getSuccessData(result, "avatar");
                        MSystem.address_id = getSuccessData(result, "address_id");
                        MSystem.city_id=getSuccessData(result, "city_id");
                        SystemPreferences.getinstance().save("uid", MSystem.uid);
                        SystemPreferences.getinstance().save("mobile",
                                MSystem.mobile);
                        SystemPreferences.getinstance().save("username",
                                MSystem.username);
                        SystemPreferences.getinstance().save("sex", MSystem.sex);
                        SystemPreferences.getinstance().save("birthday",
                                MSystem.birthday);
                        SystemPreferences.getinstance().save("email",
                                MSystem.email);
                        SystemPreferences.getinstance().save("avatar",
                                MSystem.avatar);
                        SystemPreferences.getinstance().save("address_id",
                                MSystem.address_id);
                        SystemPreferences.getinstance().save("city_id",
                                MSystem.city_id);
                    }
                    actionHandle.handleActionSuccess(actionName);
                }
            }
        });
    }
    /**
     * Loads the payment options for the session user. The reply's "payment" field is expected to
     * be an object keyed "1" and "2".
     */
    public void getpayment(final String actionName) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=Payment");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                + "Users/userCenter", new DataParse() {

            @Override
            public void onParse(String result) {
                if (result != null) {
                   // Two-step lookup: the field's JSON text is parsed again by getSuccessData.
                   // Example: {"payment":{"1":"x","2":"y"}} gives pay1 "x" and pay2 "y". If
                   // "payment" is missing, both lookups fail to parse "" and yield "".
                   String payment=getSuccessData(result,"payment");
                    String pay1=getSuccessData(payment,"1");
                    String pay2=getSuccessData(payment,"2");
                    actionHandle.handleActionSuccess(actionName, pay1,pay2);
                }
            }
        });
    }

    /**
     * Sends the same getCity request as getCity and reports a list of City parsed from the whole
     * reply.
     */
    public void requestCitys(final String actionName) {
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=getCity");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/Login",
                new DataParse() {
                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<City>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            List<City> list = gson.fromJson(result, type);
                            actionHandle.handleActionSuccess(actionName, list);
                        }
                    }
                }
        );
    }
    /**
     * Requests action=pref at Users/userCoupon and parses the whole reply as a list of Rule.
     */
    public void userCoupon(final String actionName){
        Map<String, String> getParam = new HashMap<String, String>();
        Map<String, String> postHeader = addHeader();
        StringBuilder sb = new StringBuilder();
        sb.append("action=pref");
        sb.append("&uid=" + MSystem.uid);
        HttpRequestProvider client = new HttpRequestProvider(context,
                actionHandle, actionName);
        client.request(Request.Method.POST, getParam, sb, postHeader, AppConfig.mInterface
                        + "Users/userCoupon",
                new DataParse() {
                    @Override
                    public void onParse(String result) {
                        if (result != null) {
                            Type type = new TypeToken<List<Rule>>() {
                            }.getType();
                            Gson gson = new MyGsonBuilder().createGson();
                            List<Rule> list = gson.fromJson(result, type);
                            actionHandle.handleActionSuccess(actionName, list);
                        }else{
                            // A null reply is reported with code -1 and the same fixed
                            // fetch-failed message used in coupon, which sends an empty code
                            // instead.
                            actionHandle.handleActionError(actionName, -1,
                                    "获取数据失败");
                        }
                    }
                }
        );
    }


}
