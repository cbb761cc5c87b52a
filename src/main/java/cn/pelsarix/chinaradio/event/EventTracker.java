/*
 * Builds one flat JSON record per user action (register, login, read, collect, share), logs it and
 * hands it to EventReporter.sendEvent. Every record starts with the same four keys: the app and
 * company codes, the event type and EventReporter.currentTime(). Read, collect and share records
 * then share one layout: a user id, the host of the item's URL, the URL, title, content and an
 * empty other field, with share adding a destination label. The methods are static and keep no
 * state, so they can be called in any order.
 */
package cn.pelsarix.chinaradio.event;

import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.thirdparty.ShareMode;
import cn.soltetro.thirdparty.ShareContent;
import cn.soltetro.utils.UserManager;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.zalvaza.bean.CollectionBean;

import com.collect.task.EventReporter;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

  /**
   * Sent unchanged as appCode and companyId in every record built below.
   */
  public static final String APP_CODE = "YOUR_APP_CODE";
  public static final String COMPANY_ID = "YOUR_COMPANY_ID";

  /**
   * Values written to each record's eventType key; the report methods each write one of these.
   */
  public static final String EVENT_REGISTER = "register";
  public static final String EVENT_LOGIN    = "login";
  public static final String EVENT_READ     = "read";
  public static final String EVENT_COLLECT  = "collect";
  public static final String EVENT_SHARE    = "share";
  public static final String EVENT_INIT     = "init";

  /**
   * Labels written to the share record's shareDest key; reportShare maps ShareMode values onto
   * some of them.
   */
  public static final String SHARE_QQ         = "QQ";
  public static final String SHARE_WECHAT     = "微信";
  public static final String SHARE_TWITTER    = "Twitter";
  public static final String SHARE_FACEBOOK   = "Facebook";
  public static final String SHARE_SINA_WEIBO = "新浪微博";

  public static void reportRegister() {
    JSONObject registerJson = new JSONObject();

    try {
      registerJson.put("appCode", APP_CODE);
      registerJson.put("companyId", COMPANY_ID);
      registerJson.put("eventType", EVENT_REGISTER);
      registerJson.put("eventTime", EventReporter.currentTime());
      // The registered name doubles as user id; when it is null or empty the IMEI from
      // SolteTroApplication is sent instead, so the record still identifies the device.
      String userId = UserManager.getInstance().getRegisterName();
      registerJson.put("userId", TextUtils.isEmpty(userId) ? SolteTroApplication.getImei() : userId);
      registerJson.put("userName", UserManager.getInstance().getRegisterName());
      registerJson.put("nickName", UserManager.getInstance().getNickName());
      registerJson.put("sex", UserManager.getInstance().getSexText());
      // These keys are always present in a register record but are sent as empty strings.
      registerJson.put("age", "");
      registerJson.put("address", "");
      registerJson.put("phoneNumber", "");
      registerJson.put("other", "");

      LogUtils.log("Register collection:" + registerJson);
      EventReporter.sendEvent(registerJson);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void reportLogin() {
    JSONObject loginJson = new JSONObject();

    try {
      loginJson.put("appCode", APP_CODE);
      loginJson.put("companyId", COMPANY_ID);
      loginJson.put("eventType", EVENT_LOGIN);
      loginJson.put("eventTime", EventReporter.currentTime());
      loginJson.put("userName", UserManager.getInstance().getRegisterName());

      LogUtils.log("Login collection:" + loginJson);
      EventReporter.sendEvent(loginJson);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void reportRead(GeneralBaseData baseData) {
    // A null item produces no record at all.
    if (baseData == null) {
      return;
    }

    JSONObject readJson = new JSONObject();

    try {
      readJson.put("appCode", APP_CODE);
      readJson.put("companyId", COMPANY_ID);
      readJson.put("eventType", EVENT_READ);
      readJson.put("eventTime", EventReporter.currentTime());
      String userId = UserManager.getInstance().getRegisterName();
      readJson.put("userId", TextUtils.isEmpty(userId) ? SolteTroApplication.getImei() : userId);
      // domain stays empty when the URL is null or has no recognised protocol: the URL constructor
      // throws, the exception is printed and the record is still sent.
      String domain = "";
      try {
        domain = new URL(baseData.url).getHost();
      } catch (Exception e) {
        e.printStackTrace();
      }
      readJson.put("domain", domain);
      readJson.put("url", baseData.url);
      // Values that come back null are dropped, because org.json's put removes the key for a null
      // value, so such a record lacks title or content rather than holding null.
      readJson.put("title", baseData.getTitle());
      readJson.put("content", baseData.intro);
      readJson.put("other", "");

      LogUtils.log("upReadMsg:" + readJson);
      EventReporter.sendEvent(readJson);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void reportCollect(CollectionBean bean) {
    if (bean == null) {
      return;
    }

    JSONObject json = new JSONObject();

    try {
      json.put("appCode", APP_CODE);
      json.put("companyId", COMPANY_ID);
      json.put("eventType", EVENT_COLLECT);
      json.put("eventTime", EventReporter.currentTime());
      String userId = UserManager.getInstance().getRegisterName();
      json.put("userId", TextUtils.isEmpty(userId) ? SolteTroApplication.getImei() : userId);
      String domain = "";
      try {
        domain = new URL(bean.url).getHost();
      } catch (Exception e) {
        e.printStackTrace();
      }
      json.put("domain", domain);
      json.put("url", bean.url);
      // The bean's name is reported under the same title key that read and share records use.
      json.put("title", bean.name);
      json.put("content", bean.intro);
      json.put("other", "");

      LogUtils.log("upCollectionMsg:" + json);
      EventReporter.sendEvent(json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void reportShare(ShareContent content, ShareMode mode) {
    if (content == null) {
      return;
    }

    final String shareDest;

    // mode must not be null, since switching on a null enum throws NullPointerException before any
    // record is built. Both WeChat modes map to one label; every other mode gets an empty
    // shareDest and the record is still sent.
    switch (mode) {
      case WECHAT:
        shareDest = SHARE_WECHAT;
        break;
      case WECHATRINF:
        shareDest = SHARE_WECHAT;
        break;
      case SINA:
        shareDest = SHARE_SINA_WEIBO;
        break;
      case FACEBOOK:
        shareDest = SHARE_FACEBOOK;
        break;
      case TWITTER:
        shareDest = SHARE_TWITTER;
        break;
      default:
        shareDest = "";
        break;
    }

    JSONObject shareJson = new JSONObject();

    try {
      shareJson.put("appCode", APP_CODE);
      shareJson.put("companyId", COMPANY_ID);
      shareJson.put("eventType", EVENT_SHARE);
      shareJson.put("eventTime", EventReporter.currentTime());
      String userId = UserManager.getInstance().getRegisterName();
      shareJson.put("userId", TextUtils.isEmpty(userId) ? SolteTroApplication.getImei() : userId);
      String domain = "";
      try {
        // Shares are identified by the play URL, so domain is that URL's host.
        domain = new URL(content.playUrl).getHost();
      } catch (Exception e) {
        e.printStackTrace();
      }
      shareJson.put("domain", domain);
      shareJson.put("url", content.playUrl);
      shareJson.put("title", content.title);
      shareJson.put("content", content.subtitle);
      shareJson.put("shareDest", shareDest);
      shareJson.put("other", "");

      LogUtils.log("upShareMsg:" + shareJson);
      EventReporter.sendEvent(shareJson);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
