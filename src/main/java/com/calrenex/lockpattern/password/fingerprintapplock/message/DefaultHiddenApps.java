package com.calrenex.lockpattern.password.fingerprintapplock.message;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.message.notification.NotificationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messengers whose notifications are hidden by default, the time format of the message
 * lists, and the store of the notifications that MessageMonitorService keeps.
 */
public class DefaultHiddenApps {
    public static final HashSet<String> DEFAULT_PACKAGES = new HashSet<>(Arrays.asList(
            "com.whatsapp", "com.facebook.orca", "com.facebook.mlite", "org.telegram.messenger",
            "com.viber.voip", "jp.naver.line.android", "com.tencent.mm", "com.kakao.talk",
            "com.skype.raider", "com.imo.android.imoim", "com.google.android.apps.messaging",
            "com.android.mms", "com.samsung.android.messaging", "com.instagram.android", "com.snapchat.android"));

    private static final Type MAP_TYPE = new TypeToken<Map<String, List<NotificationInfo>>>() {
    }.getType();
    private static final Type LIST_TYPE = new TypeToken<List<NotificationInfo>>() {
    }.getType();
    private static final Gson GSON = new Gson();

    /** The time of day for today's messages, else the date and time. */
    public static String formatTime(long time) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static void save(ConcurrentHashMap<String, List<NotificationInfo>> monitored,
                            ConcurrentHashMap<String, List<NotificationInfo>> cached, List<NotificationInfo> others) {
        LockApplication.defaultKv.putString("pre_msg_new", GSON.toJson(monitored, MAP_TYPE));
        LockApplication.defaultKv.putString("pre_msg_previous", GSON.toJson(cached, MAP_TYPE));
        LockApplication.defaultKv.putString("pre_nc_notifications", GSON.toJson(others, LIST_TYPE));
    }

    /** Fills the given collections with what save stored last. */
    public static void load(ConcurrentHashMap<String, List<NotificationInfo>> monitored,
                            ConcurrentHashMap<String, List<NotificationInfo>> cached, List<NotificationInfo> others) {
        String json = LockApplication.defaultKv.getString("pre_msg_new", "");
        if (!TextUtils.isEmpty(json)) {
            monitored.putAll(GSON.<Map<String, List<NotificationInfo>>>fromJson(json, MAP_TYPE));
        }
        json = LockApplication.defaultKv.getString("pre_msg_previous", "");
        if (!TextUtils.isEmpty(json)) {
            cached.putAll(GSON.<Map<String, List<NotificationInfo>>>fromJson(json, MAP_TYPE));
        }
        json = LockApplication.defaultKv.getString("pre_nc_notifications", "");
        if (!TextUtils.isEmpty(json)) {
            others.addAll(GSON.<List<NotificationInfo>>fromJson(json, LIST_TYPE));
        }
    }
}
