/*
 * Stands in for the app's native game engine (libGEM_LEGEND.so), which is not rebuilt here.
 * Every native method of the Java layer prints one line with its name and its arguments, and
 * appends the same line to a record that com.selnorio.weapp.standin.EngineRecord.take() returns
 * and clears, so that a run or a test can read what the engine received.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t record_lock = PTHREAD_MUTEX_INITIALIZER;
static char *record_text = NULL;
static size_t record_length = 0;

static void record(const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof(line) - 1, format, args);
    va_end(args);
    strcat(line, "\n");

    printf("%s", line);
    fflush(stdout);

    size_t length = strlen(line);
    pthread_mutex_lock(&record_lock);
    record_text = realloc(record_text, record_length + length + 1);
    memcpy(record_text + record_length, line, length + 1);
    record_length += length;
    pthread_mutex_unlock(&record_lock);
}

/* A Java string as the record shows it: quoted, or null. */
static void quote(JNIEnv *env, jstring text, char *out, size_t size)
{
    if (text == NULL)
    {
        snprintf(out, size, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(out, size, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

#define BOOL(value) ((value) ? "true" : "false")

/* The calls whose arguments are one string, a string and a flag, or two strings. */
static void record_string(JNIEnv *env, const char *name, jstring text)
{
    char quoted[256];
    quote(env, text, quoted, sizeof(quoted));
    record("%s(%s)", name, quoted);
}

static void record_string_flag(JNIEnv *env, const char *name, jstring text, jboolean flag)
{
    char quoted[256];
    quote(env, text, quoted, sizeof(quoted));
    record("%s(%s, %s)", name, quoted, BOOL(flag));
}

static void record_strings(JNIEnv *env, const char *name, jstring first, jstring second)
{
    char quoted_first[256], quoted_second[256];
    quote(env, first, quoted_first, sizeof(quoted_first));
    quote(env, second, quoted_second, sizeof(quoted_second));
    record("%s(%s, %s)", name, quoted_first, quoted_second);
}

JNIEXPORT jstring JNICALL Java_com_selnorio_weapp_standin_EngineRecord_take(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&record_lock);
    jstring text = (*env)->NewStringUTF(env, record_text ? record_text : "");
    free(record_text);
    record_text = NULL;
    record_length = 0;
    pthread_mutex_unlock(&record_lock);
    return text;
}

/* WEMainActivity */
JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEMainActivity_nativeActivityOnCreate(JNIEnv *env, jobject self,
        jstring apkPath, jstring internalStoragePath, jstring expansionMainPath, jstring expansionPatchPath)
{
    char apk[256], internal[256], main[256], patch[256];
    quote(env, apkPath, apk, sizeof(apk));
    quote(env, internalStoragePath, internal, sizeof(internal));
    quote(env, expansionMainPath, main, sizeof(main));
    quote(env, expansionPatchPath, patch, sizeof(patch));
    record("nativeActivityOnCreate(%s, %s, %s, %s)", apk, internal, main, patch);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEMainActivity_nativeActivityonPause(JNIEnv *env, jobject self)
{
    record("nativeActivityonPause()");
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEMainActivity_nativeActivityonResume(JNIEnv *env, jobject self)
{
    record("nativeActivityonResume()");
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEMainActivity_nativeActivityonDestroy(JNIEnv *env, jobject self)
{
    record("nativeActivityonDestroy()");
}

/* WEJNIHelper */
JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEJNIHelper_initialize(JNIEnv *env, jobject self)
{
    record("initialize()");
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEJNIHelper_registerJavaObject(JNIEnv *env, jobject self,
        jstring objectName, jobject javaObject)
{
    char name[256], type[256] = "null";
    quote(env, objectName, name, sizeof(name));
    if (javaObject != NULL)
    {
        /* The object is shown by its class name. */
        jclass objectClass = (*env)->GetObjectClass(env, javaObject);
        jclass classClass = (*env)->GetObjectClass(env, objectClass);
        jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
        jstring className = (*env)->CallObjectMethod(env, objectClass, getName);
        const char *chars = (*env)->GetStringUTFChars(env, className, NULL);
        snprintf(type, sizeof(type), "%s", chars);
        (*env)->ReleaseStringUTFChars(env, className, chars);
    }
    record("registerJavaObject(%s, %s)", name, type);
}

/* WERenderer */
JNIEXPORT void JNICALL Java_com_selnorio_weapp_WERenderer_nativeRendererOnSurfaceCreated(JNIEnv *env, jobject self)
{
    record("nativeRendererOnSurfaceCreated()");
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WERenderer_nativeRendererOnSurfaceChanged(JNIEnv *env, jobject self,
        jint width, jint height)
{
    record("nativeRendererOnSurfaceChanged(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WERenderer_nativeRendererOnDrawFrame(JNIEnv *env, jobject self)
{
    record("nativeRendererOnDrawFrame()");
}

/* WESurfaceView */
JNIEXPORT void JNICALL Java_com_selnorio_weapp_WESurfaceView_nativeOnTouchEvent(JNIEnv *env, jobject self,
        jint action, jint pointerId, jfloat x, jfloat y)
{
    record("nativeOnTouchEvent(%d, %d, %g, %g)", action, pointerId, x, y);
}

/* WEEditText */
JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEEditText_nativeOnKeyDown(JNIEnv *env, jobject self, jint keyCode)
{
    record("nativeOnKeyDown(%d)", keyCode);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEEditText_nativeOnEditTextEntered(JNIEnv *env, jobject self, jstring text)
{
    record_string(env, "nativeOnEditTextEntered", text);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEEditText_nativeOnEditTextChanged(JNIEnv *env, jobject self, jstring text)
{
    record_string(env, "nativeOnEditTextChanged", text);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEEditText_nativeOnCarriagePositionChanged(JNIEnv *env, jobject self,
        jint position)
{
    record("nativeOnCarriagePositionChanged(%d)", position);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEEditText_nativeOnBackPressed(JNIEnv *env, jobject self)
{
    record("nativeOnBackPressed()");
}

/* WEInAppBilling */
JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEInAppBilling_nativeIABOnSetupFinished(JNIEnv *env, jobject self,
        jboolean success)
{
    record("nativeIABOnSetupFinished(%s)", BOOL(success));
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEInAppBilling_nativeIABOnQueryInventoryFinished(JNIEnv *env, jobject self,
        jboolean success)
{
    record("nativeIABOnQueryInventoryFinished(%s)", BOOL(success));
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEInAppBilling_nativeIABOnPurchaseFinished(JNIEnv *env, jobject self,
        jstring sku, jboolean success)
{
    record_string_flag(env, "nativeIABOnPurchaseFinished", sku, success);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEInAppBilling_nativeIABOnConsumeFinished(JNIEnv *env, jobject self,
        jstring sku, jboolean success)
{
    record_string_flag(env, "nativeIABOnConsumeFinished", sku, success);
}

/* WEPaymentListener */
JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEPaymentListener_nativeOnProductPurchased(JNIEnv *env, jobject self,
        jstring productID, jstring orderID)
{
    record_strings(env, "nativeOnProductPurchased", productID, orderID);
}

JNIEXPORT void JNICALL Java_com_selnorio_weapp_WEPaymentListener_nativeOnProductCanceled(JNIEnv *env, jobject self,
        jstring productID, jstring orderID)
{
    record_strings(env, "nativeOnProductCanceled", productID, orderID);
}
