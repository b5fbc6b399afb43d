/*
 * Stand-in for Huawei's on-device labeling library libmlkit-label-MS (not served): no model is
 * loaded, so the handle is 0 and every image yields an empty label list ("").
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_huawei_hms_mlkit_label_HMSNativate_loadModel(JNIEnv *env, jobject self, jobject assets, jobject model, jint mode) { return 0; }

JNIEXPORT jboolean JNICALL Java_com_huawei_hms_mlkit_label_HMSNativate_unloadModel(JNIEnv *env, jobject self, jlong handle) { return JNI_TRUE; }

JNIEXPORT jstring JNICALL Java_com_huawei_hms_mlkit_label_HMSNativate_runnet(JNIEnv *env, jobject self, jlong handle, jobject bitmap) { return (*env)->NewStringUTF(env, ""); }
