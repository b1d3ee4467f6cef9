/*
 * Stand-in for the game's native library (libmain.so). Each call into native logs its name and
 * arguments with android.util.Log.i under the tag "native"; RunOnNativeThread runs the Runnable
 * on the calling thread; setSaveData/getSaveData keep their values.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

static void logCall(JNIEnv *env, const char *fmt, ...)
{
    char msg[4096];
    va_list args;
    va_start(args, fmt);
    vsnprintf(msg, sizeof(msg), fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "native");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
}

/* Logs name(text) or name(number, text) for a Java string argument. */
static void logString(JNIEnv *env, const char *prefix, jstring value)
{
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    logCall(env, "%s%s)", prefix, chars ? chars : "null");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, value, chars);
}

#define UTIL(name) Java_com_melletor_util_##name

JNIEXPORT void JNICALL UTIL(NativeThreadHelper_RunOnNativeThread)(JNIEnv *env, jclass c, jobject runnable)
{
    jclass type = (*env)->GetObjectClass(env, runnable);
    (*env)->CallVoidMethod(env, runnable, (*env)->GetMethodID(env, type, "run", "()V"));
}

JNIEXPORT void JNICALL UTIL(SdkNativeCalls_onLoginStatusChanged)(JNIEnv *env, jclass c, jint status, jstring token)
{
    char prefix[64];
    snprintf(prefix, sizeof(prefix), "onLoginStatusChanged(%d, ", status);
    logString(env, prefix, token);
}

JNIEXPORT void JNICALL UTIL(SdkNativeCalls_onFaceBookCallback)(JNIEnv *env, jclass c, jint success)
{
    logCall(env, "onFaceBookCallback(%d)", success);
}

JNIEXPORT void JNICALL UTIL(SdkNativeCalls_onFaceBookFriendRequest)(JNIEnv *env, jclass c, jstring json)
{
    logString(env, "onFaceBookFriendRequest(", json);
}

JNIEXPORT void JNICALL UTIL(SdkNativeCalls_onSdkInitCompleted)(JNIEnv *env, jclass c, jint success)
{
    logCall(env, "onSdkInitCompleted(%d)", success);
}

JNIEXPORT jint JNICALL UTIL(SdkNativeCalls_getLanguage)(JNIEnv *env, jclass c)
{
    logCall(env, "getLanguage()");
    return 0;
}

static jboolean saveData[256];

JNIEXPORT void JNICALL UTIL(SdkNativeCalls_setSaveData)(JNIEnv *env, jclass c, jint type, jboolean data)
{
    logCall(env, "setSaveData(%d, %s)", type, data ? "true" : "false");
    saveData[type & 0xff] = data;
}

JNIEXPORT jboolean JNICALL UTIL(SdkNativeCalls_getSaveData)(JNIEnv *env, jclass c, jint type)
{
    logCall(env, "getSaveData(%d)", type);
    return saveData[type & 0xff];
}

JNIEXPORT void JNICALL UTIL(JavaNativeCalls_onBackKeyDown)(JNIEnv *env, jclass c)
{
    logCall(env, "onBackKeyDown()");
}

JNIEXPORT void JNICALL UTIL(JavaNativeCalls_onNetworkStatusChanged)(JNIEnv *env, jclass c)
{
    logCall(env, "onNetworkStatusChanged()");
}

JNIEXPORT void JNICALL UTIL(JavaNativeCalls_fireKeyDown)(JNIEnv *env, jclass c)
{
    logCall(env, "fireKeyDown()");
}

static void logSocial(JNIEnv *env, const char *name, jstring a, jstring b, jstring t)
{
    const char *s[3] = {0};
    jstring v[3] = {a, b, t};
    for (int i = 0; i < 3; i++)
        s[i] = v[i] ? (*env)->GetStringUTFChars(env, v[i], NULL) : "null";
    logCall(env, "%s(%s, %s, %s)", name, s[0], s[1], s[2]);
    for (int i = 0; i < 3; i++)
        if (v[i])
            (*env)->ReleaseStringUTFChars(env, v[i], s[i]);
}

JNIEXPORT void JNICALL UTIL(JavaNativeCalls_addSocailData)(JNIEnv *env, jclass c, jstring n, jstring v, jstring t)
{
    logSocial(env, "addSocailData", n, v, t);
}

JNIEXPORT void JNICALL UTIL(JavaNativeCalls_addSocailFBData)(JNIEnv *env, jclass c, jstring n, jstring v, jstring t)
{
    logSocial(env, "addSocailFBData", n, v, t);
}

JNIEXPORT void JNICALL UTIL(NativeEditor__1updateNativeText)(JNIEnv *env, jclass c, jstring text)
{
    logString(env, "_updateNativeText(", text);
}

JNIEXPORT jint JNICALL UTIL(EditTextHelper_GetTargetEditBoxMaxTextLength)(JNIEnv *env, jclass c)
{
    logCall(env, "GetTargetEditBoxMaxTextLength()");
    return 0;
}

JNIEXPORT void JNICALL UTIL(PadEventManager_InputConnectedEvent)(JNIEnv *env, jclass c)
{
    logCall(env, "InputConnectedEvent()");
}

JNIEXPORT void JNICALL UTIL(PadEventManager_InputDisconnectedEvent)(JNIEnv *env, jclass c)
{
    logCall(env, "InputDisconnectedEvent()");
}

JNIEXPORT void JNICALL UTIL(PadEventManager_InputKeyDownEvent)(JNIEnv *env, jclass c, jint key)
{
    logCall(env, "InputKeyDownEvent(%d)", key);
}

JNIEXPORT void JNICALL UTIL(PadEventManager_InputKeyUpEvent)(JNIEnv *env, jclass c, jint key)
{
    logCall(env, "InputKeyUpEvent(%d)", key);
}

JNIEXPORT void JNICALL UTIL(PadEventManager_InputKeyPressureEvent)(JNIEnv *env, jclass c, jint key, jfloat pressure)
{
    logCall(env, "InputKeyPressureEvent(%d, %g)", key, pressure);
}

JNIEXPORT void JNICALL UTIL(PadEventManager_InputLeftStickEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
    logCall(env, "InputLeftStickEvent(%g, %g)", x, y);
}

JNIEXPORT void JNICALL UTIL(PadEventManager_InputRightStickEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
    logCall(env, "InputRightStickEvent(%g, %g)", x, y);
}
