/*
 * Gson type token for List<Theme>, used by parseThemes on stored or server JSON.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.theme;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class  ThemeListCacheTypeToken extends TypeToken<List<Theme>> {
}
