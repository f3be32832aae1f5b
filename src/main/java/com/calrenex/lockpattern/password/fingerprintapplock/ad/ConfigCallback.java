/*
 * OkHttp callback for the server config request. A network failure falls back to the bundled
 * config.json. A fresh network response is parsed into a map keyed by AdMate id and installed
 * through setAdMates. Every path clears AdConfigLoader.syncing, so later syncs can run.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ConfigCallback implements Callback {
  final AdConfigLoader loader;
  
  ConfigCallback(AdConfigLoader paramAdConfigLoader) {
    this.loader = paramAdConfigLoader;
  }
  
  @Override
  public void onFailure(Call call, IOException e) {
    // Fallback to the bundled config keeps ads configured offline.
    this.loader.readAssetConfig("config.json");
    AdConfigLoader.syncing = false;
  }
  
  @Override
  public void onResponse(Call call, Response response) {
    try {
        if (!response.isSuccessful()) {
            // Thrown to share the catch below: the failure is printed, the flag still resets, and
            // no asset fallback runs.
            throw new IOException("Unexpected code " + response);
        }else {
            // A non-null cacheResponse means OkHttp used its cache, so the body is not parsed and
            // the current config stays.
            if (response.cacheResponse() == null) {
                Gson gson = new Gson();
                Type type = new AdMateListToken(this).getType();
                // The body can be consumed only once; this reads it whole.
                List<AdMate> list = gson.fromJson(response.body().string(), type);
                if (list != null && list.size() > 0) {
                    HashMap<String, AdMate> hashMap = new HashMap();
                    Iterator<AdMate> localIterator = list.iterator();
                    while (localIterator.hasNext()) {
                        AdMate mate = localIterator.next();
                        // A later entry with the same id overwrites the earlier one.
                        hashMap.put(mate.getId(), mate);
                    }
                    AdLogger.log("OkHttp：" + hashMap.toString());
                    AdCacheManager.getInstance().setAdMates(hashMap);
                }
                if (response.body() != null) {
                    response.body().close();
                }
                AdLogger.log("OkHttp：读取服务器配置文件--Net");
            }else {
                AdLogger.log("OkHttp：读取服务器配置文件--Cache");
            }
        }
    }catch (Exception e){
        e.printStackTrace();
    }
    // Placed after the catch, so the response closes and the flag resets even when parsing throws;
    // a stuck flag would make every later syncServerConfig return early.
    response.close();
    AdConfigLoader.syncing = false;
  }
}
