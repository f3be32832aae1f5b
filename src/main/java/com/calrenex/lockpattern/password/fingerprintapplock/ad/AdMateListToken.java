package com.calrenex.lockpattern.password.fingerprintapplock.ad;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson TypeToken giving the List<AdMate> type for ConfigCallback's parse.
 */
class AdMateListToken extends TypeToken<List<AdMate>> {
  final ConfigCallback owner;
  
  AdMateListToken(ConfigCallback paramConfigCallback) {
    this.owner = paramConfigCallback;
  }
}
