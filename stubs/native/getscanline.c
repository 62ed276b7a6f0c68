/*
 * Stand-in for the vendor library libGetScanline of the vivo algorithm service client
 * (com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface.getScanline): the number of rows the
 * Y plane takes in memory, from the addresses of the Y and chroma plane buffers and the Y row
 * stride.
 */
#include <jni.h>
#include <stdint.h>

JNIEXPORT jint JNICALL
Java_com_vivo_vivo3rdalgointerface_Vivo3rdAlgoServiceInterface_getScanline(JNIEnv *env, jclass cls, jobject y, jobject uv, jint stride)
{
    (void) cls;
    uint8_t *yAddr = (*env)->GetDirectBufferAddress(env, y);
    uint8_t *uvAddr = (*env)->GetDirectBufferAddress(env, uv);
    if (yAddr == NULL || uvAddr == NULL || stride <= 0 || uvAddr < yAddr) {
        return 0;
    }
    return (jint) ((uvAddr - yAddr) / stride);
}
