/*
 * Reads a JSON asset named by the first parameter in doInBackground and turns its list of AdMate
 * entries into a map keyed by id. onPostExecute hands a non-empty map to
 * AdCacheManager.setAdMates. A missing or malformed asset yields null, and the current config is
 * left unchanged.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class AssetConfigTask extends ParallelAsyncTask<String, Void, HashMap<String, AdMate>>
{
  final AdConfigLoader loader;
  
  AssetConfigTask(AdConfigLoader adConfigLoader)
  {
    this.loader = adConfigLoader;
  }
  
  @Override
  protected HashMap<String, AdMate> doInBackground(String... params)
  {
    InputStream inputStream = null;
    try
    {
      // A missing asset throws here and ends in the catch, returning null.
      inputStream = this.loader.context.getAssets().open(params[0]);
      Gson gson = new Gson();
      Type type = new AssetAdMateListToken(this).getType();
      List<AdMate> list = gson.fromJson(new InputStreamReader(inputStream), type);
      if ((list != null) && (list.size() > 0))
      {
        HashMap<String, AdMate> map = new HashMap<String, AdMate>();
        Iterator<AdMate> localIterator = list.iterator();
        while (localIterator.hasNext())
        {
          AdMate adMate = localIterator.next();
          // A duplicate id replaces the earlier entry.
          map.put(adMate.getId(), adMate);
        }
        AdLogger.log("readAssetConfig：" + map.toString());
        return map;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      AdLogger.log("readAssetConfig：读取本地配置文件 失败");
      // The finally block still closes the stream before this returns.
      return null;
    }
    finally
    {
      if (inputStream != null) {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    // Reached when the file parses to null or an empty list.
    return null;
  }
  
  @Override
  protected void onPostExecute(HashMap<String, AdMate> paramHashMap)
  {
    // An empty or null result never replaces the current config.
    if ((paramHashMap != null) && (paramHashMap.size() > 0)) {
      AdCacheManager.getInstance().setAdMates(paramHashMap);
    }
  }
}
