/*
 * Stand-in for the native game engine libmassandroid (not part of this source).
 * Every native method of MassGLSurfaceView, MassRenderer and MassAudio is here: each one logs
 * one line, its name and its arguments, through android.util.Log under the tag "massandroid",
 * returns false where it returns a boolean, and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define VIEW(name) JNIEXPORT void JNICALL Java_com_fenvono_framework_MassGLSurfaceView_##name
#define RENDERER(name) JNIEXPORT void JNICALL Java_com_fenvono_framework_MassRenderer_##name
#define AUDIO(name) JNIEXPORT void JNICALL Java_com_fenvono_framework_MassAudio_##name

static void say(JNIEnv *env, const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "massandroid"), (*env)->NewStringUTF(env, line));
}

/* Logs name(text) or name(number, text), with one Java string as text. */
static void sayText(JNIEnv *env, const char *name, int hasNumber, jint number, jstring text)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    if (hasNumber)
        say(env, "%s(%d, %s)", name, number, chars ? chars : "null");
    else
        say(env, "%s(%s)", name, chars ? chars : "null");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* Logs name(a, b, c) for three Java strings. */
static void sayThree(JNIEnv *env, const char *name, jstring a, jstring b, jstring c)
{
    jstring texts[3] = { a, b, c };
    const char *chars[3];
    for (int i = 0; i < 3; i++)
        chars[i] = texts[i] ? (*env)->GetStringUTFChars(env, texts[i], NULL) : "null";
    say(env, "%s(%s, %s, %s)", name, chars[0], chars[1], chars[2]);
    for (int i = 0; i < 3; i++)
        if (texts[i])
            (*env)->ReleaseStringUTFChars(env, texts[i], chars[i]);
}

VIEW(nativeShowAdIntersitital)(JNIEnv *env, jobject self) { say(env, "nativeShowAdIntersitital()"); }
VIEW(nativeShowTapjoyFeaturedApp)(JNIEnv *env, jobject self) { say(env, "nativeShowTapjoyFeaturedApp()"); }
VIEW(nativeCreateView)(JNIEnv *env, jobject self) { say(env, "nativeCreateView()"); }
VIEW(nativePopUpButton)(JNIEnv *env, jobject self, jint id, jint button) { say(env, "nativePopUpButton(%d, %d)", id, button); }
VIEW(nativeKeyDown)(JNIEnv *env, jobject self, jint code) { say(env, "nativeKeyDown(%d)", code); }
VIEW(nativeKeyUp)(JNIEnv *env, jobject self, jint code) { say(env, "nativeKeyUp(%d)", code); }
VIEW(nativeTouchBegun)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) { say(env, "nativeTouchBegun(%d, %.2f, %.2f)", id, x, y); }
VIEW(nativeTouchCancelled)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) { say(env, "nativeTouchCancelled(%d, %.2f, %.2f)", id, x, y); }
VIEW(nativeTouchEnded)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) { say(env, "nativeTouchEnded(%d, %.2f, %.2f)", id, x, y); }
VIEW(nativeTouchMoved)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) { say(env, "nativeTouchMoved(%d, %.2f, %.2f)", id, x, y); }
VIEW(nativeAccelerate)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z) { say(env, "nativeAccelerate(%.2f, %.2f, %.2f)", x, y, z); }
VIEW(nativeReceiveServerConnectionFinish)(JNIEnv *env, jobject self, jint id) { say(env, "nativeReceiveServerConnectionFinish(%d)", id); }
VIEW(nativeReceiveServerData)(JNIEnv *env, jobject self, jint id, jstring data) { sayText(env, "nativeReceiveServerData", 1, id, data); }
VIEW(nativeReceiveServerBinaryData)(JNIEnv *env, jobject self, jint id, jbyteArray data, jint size) { say(env, "nativeReceiveServerBinaryData(%d, %d bytes, %d)", id, data ? (*env)->GetArrayLength(env, data) : 0, size); }
VIEW(nativeReceiveServerError)(JNIEnv *env, jobject self, jint id, jint code, jstring error)
{
    const char *chars = error ? (*env)->GetStringUTFChars(env, error, NULL) : "null";
    say(env, "nativeReceiveServerError(%d, %d, %s)", id, code, chars);
    if (error)
        (*env)->ReleaseStringUTFChars(env, error, chars);
}
VIEW(nativeReceiveFileDownloadState)(JNIEnv *env, jobject self, jint state) { say(env, "nativeReceiveFileDownloadState(%d)", state); }
VIEW(nativeReceiveFacebookData)(JNIEnv *env, jobject self, jint id, jstring data) { sayText(env, "nativeReceiveFacebookData", 1, id, data); }
VIEW(nativeReceiveFacebookError)(JNIEnv *env, jobject self, jint id, jstring error) { sayText(env, "nativeReceiveFacebookError", 1, id, error); }
JNIEXPORT jboolean JNICALL Java_com_fenvono_framework_MassGLSurfaceView_nativeIsGreyStripeActive(JNIEnv *env, jobject self) { say(env, "nativeIsGreyStripeActive()"); return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_fenvono_framework_MassGLSurfaceView_nativeAddTapjoyPoints(JNIEnv *env, jobject self, jint points) { say(env, "nativeAddTapjoyPoints(%d)", points); return JNI_FALSE; }
VIEW(nativeDestroyApp)(JNIEnv *env, jobject self) { say(env, "nativeDestroyApp()"); }
VIEW(nativeAddFreeCoins)(JNIEnv *env, jobject self, jint amount) { say(env, "nativeAddFreeCoins(%d)", amount); }
VIEW(nativeClosePurchase)(JNIEnv *env, jobject self, jstring name, jstring receipt, jstring signature) { sayThree(env, "nativeClosePurchase", name, receipt, signature); }
VIEW(nativeCancelPurchase)(JNIEnv *env, jobject self, jstring name) { sayText(env, "nativeCancelPurchase", 0, 0, name); }
VIEW(nativeInformOfFailedPurchase)(JNIEnv *env, jobject self, jstring name) { sayText(env, "nativeInformOfFailedPurchase", 0, 0, name); }

RENDERER(nativeCreateApp)(JNIEnv *env, jobject self, jstring assets, jstring data, jstring device) { sayThree(env, "nativeCreateApp", assets, data, device); }
RENDERER(nativeInit)(JNIEnv *env, jobject self) { say(env, "nativeInit()"); }
RENDERER(nativeResize)(JNIEnv *env, jobject self, jint w, jint h) { say(env, "nativeResize(%d, %d)", w, h); }
RENDERER(nativeContextCreated)(JNIEnv *env, jobject self) { say(env, "nativeContextCreated()"); }
RENDERER(nativeRender)(JNIEnv *env, jobject self, jint fpsHard) { say(env, "nativeRender(%d)", fpsHard); }
RENDERER(nativePauseApp)(JNIEnv *env, jobject self) { say(env, "nativePauseApp()"); }
RENDERER(nativeResumeApp)(JNIEnv *env, jobject self) { say(env, "nativeResumeApp()"); }
RENDERER(nativePauseFocusApp)(JNIEnv *env, jobject self) { say(env, "nativePauseFocusApp()"); }
RENDERER(nativeResumeFocusApp)(JNIEnv *env, jobject self) { say(env, "nativeResumeFocusApp()"); }
RENDERER(nativeDone)(JNIEnv *env, jobject self) { say(env, "nativeDone()"); }

AUDIO(nativeCreateAudio)(JNIEnv *env, jobject self) { say(env, "nativeCreateAudio()"); }
AUDIO(nativeMoviePlayerDidFinishPlaying)(JNIEnv *env, jobject self) { say(env, "nativeMoviePlayerDidFinishPlaying()"); }
AUDIO(nativeMoviePlayerSetState)(JNIEnv *env, jobject self, jint state) { say(env, "nativeMoviePlayerSetState(%d)", state); }
