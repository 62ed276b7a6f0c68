// Stand-in for dji.sdk.wpmz.jni.JNIProguardKeepTag (DJI wpmz SDK), the empty marker its value types implement.
package dji.sdk.wpmz.jni;

public interface JNIProguardKeepTag {
}
