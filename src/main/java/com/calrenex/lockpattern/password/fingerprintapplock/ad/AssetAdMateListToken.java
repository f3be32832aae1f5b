/*
 * Gson TypeToken giving the List<AdMate> type for AssetConfigTask's parse.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AssetAdMateListToken extends TypeToken<List<AdMate>>
{
  final AssetConfigTask owner;
  
  AssetAdMateListToken(AssetConfigTask paramAssetConfigTask)
  {
    this.owner = paramAssetConfigTask;
  }
}
