package com.calrenex.lockpattern.password.fingerprintapplock.util;

public class AppWhitelist {
    /**
     * Entries are separated by ';' and the last one has no trailing separator. When appending, add
     * a ';' after the current last entry, or the two package names fuse into one. A package string
     * must not itself contain ';'.
     */
    public static String packageList =
            "com.facebook.orca;" +  // Messenger -> facebook
            "com.android.mms;" +    // Stock messaging
            "com.tencent.mm;" +      // Wechat
            "com.miui.gallery;" +   // Gallery in MIUI
            "com.android.gallery3d;" + // Gallery in some roms
            "com.sec.android.gallery3d;" + // Gallery in Samsung
            "com.whatsapp;" +
            "com.facebook.katana;" +// Main facebook app
            "jp.naver.line.android;" +   // LINE
            "com.instagram.android;" +   // Instagram
            "com.twitter.android;" +     // Twitter
            "com.kakao.talk;" +          // Kakao
            "com.google.android.apps.plus;" +      // Google plus
            "com.google.android.contacts;" +       // Google contacts
            "com.google.android.dialer;" +         // Google dialer
            "com.google.android.apps.photos;" +    // Google Photos
            "com.google.android.apps.messaging;" + // Google Message
            "com.google.android.talk;" +           // Google hangout
            "com.lge.email;" +           // LGE email
            "com.android.email;" +       // Android email
            "com.kakao.talk;" +          // Kakao
            "com.sec.android.widgetapp.diotek.smemo;" + // Samsung memo
            "com.google.android.apps.inbox;" + // Google inbox
            "com.paypal.android.p2pmobile;" + // Paypal
            "com.skype.raider;" + //Skype App
            "com.google.android.apps.fireball;" + //Google Allo
            "org.telegram.messenger;" +//Telegram
            "mobi.drupe.app;" +  //Drupe
            "com.android.contacts;" + // Stock Contacts
            "com.snapchat.android;" + // Snapchat
            "com.spotify.music;" + // Spotify Music
            "com.coloros.gallery3d;" + // OPPO Gallery
            "com.vivo.gallery;"+
            "com.google.android.youtube;"+// Youtube
            "com.zhiliaoapp.musically"; //Tik tok
}
