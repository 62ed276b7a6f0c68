/*
 * Gson type token capturing TVUCCRemoteInfo parameterized with its Content type.
 */
package com.android.vcamera.internal;

import com.google.gson.reflect.TypeToken;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;

class RemoteInfoTypeToken extends TypeToken<TVUCCRemoteInfo<TVUCCRemoteInfo.Content>> {
}
