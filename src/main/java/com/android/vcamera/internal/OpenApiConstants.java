/*
 * Shared constants: integer type codes 0 to 4, intent action strings to register with, unregister
 * from and refresh an external app, plus a token key and token action.
 */
package com.android.vcamera.internal;

public interface OpenApiConstants {
  int TYPE_NONE = 0;
  int TYPE_ONE = 1;
  int TYPE_TWO = 2;
  int TYPE_THREE = 3;
  int TYPE_FOUR = 4;

  String ACTION_REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";
  String ACTION_UNREGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_UNREGISTER";
  String ACTION_REFRESH = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

  String TOKEN_KEY = "wx_token_key";

  String TOKEN_ACTION = "com.tencent.mm.openapi.token";
}
