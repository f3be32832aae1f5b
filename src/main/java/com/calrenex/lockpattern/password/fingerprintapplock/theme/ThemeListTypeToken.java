/*
 * Gson type token for List<Theme>, used when reading themes.json from assets.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class  ThemeListTypeToken extends TypeToken<List<Theme>> {
}
