/*
 * Stand-in for the native game engine (the library the app ships in assets/libs/ and loads
 * with System.load). It exports the natives of com.norlavex.lib.DemoRenderer and
 * com.norlavex.lib.DemoGLSurfaceView that the app calls, plus BeldeTixNativeHelper.setInputString.
 *
 * Rendering, input and life-cycle calls do nothing. nativeGetMessage hands out the game's
 * commands one at a time: one line each of the text file named by the Java system property
 * "beldetix.engine.messages" (read again whenever the property names another file), null when
 * none is left. A line "inputState N" is not handed out: nativeGetInputState answers N once, in
 * that line's turn (no later line is handed out before it is taken), and 0 otherwise. What the
 * app sends to the engine (scripts, results, input text, cached strings, gyroscope, keys, record
 * data) is printed one line each on standard output, or appended to the file named by the
 * property "beldetix.engine.out" when it is set.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *messages = NULL;
static char messagesPath[4096];
/* The input state of the latest "inputState N" line, until nativeGetInputState takes it. */
static int inputState = 0;

/* The value of a Java system property, copied into buf ("" when unset). */
static const char *property(JNIEnv *env, const char *name, char *buf, size_t size) {
    buf[0] = '\0';
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    return buf;
}

/* Prints one line: the call's name and its text arguments, separated by spaces. */
static void out(JNIEnv *env, const char *name, jstring a, jstring b) {
    char path[4096];
    const char *ca = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *cb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    property(env, "beldetix.engine.out", path, sizeof(path));
    pthread_mutex_lock(&lock);
    FILE *f = path[0] ? fopen(path, "a") : stdout;
    if (f != NULL) {
        fprintf(f, "%s", name);
        if (ca) fprintf(f, " %s", ca);
        if (cb) fprintf(f, " %s", cb);
        fputc('\n', f);
        if (f == stdout) fflush(f); else fclose(f);
    }
    pthread_mutex_unlock(&lock);
    if (ca) (*env)->ReleaseStringUTFChars(env, a, ca);
    if (cb) (*env)->ReleaseStringUTFChars(env, b, cb);
}

/* Prints one line: the call's name and a text made by the caller. */
static void outText(JNIEnv *env, const char *name, const char *text) {
    jstring s = (*env)->NewStringUTF(env, text);
    out(env, name, s, NULL);
    (*env)->DeleteLocalRef(env, s);
}

#define RENDERER(ret, name) JNIEXPORT ret JNICALL Java_com_norlavex_lib_DemoRenderer_##name
#define VIEW(name) JNIEXPORT void JNICALL Java_com_norlavex_lib_DemoGLSurfaceView_##name

RENDERER(jboolean, nativeInit)(JNIEnv *env, jclass c, jint w, jint h) { return JNI_TRUE; }
RENDERER(void, nativeDone)(JNIEnv *env, jclass c) {}
RENDERER(void, nativeRender)(JNIEnv *env, jclass c) {}
RENDERER(jint, nativeGetInputState)(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    int state = inputState;
    inputState = 0;
    pthread_mutex_unlock(&lock);
    return state;
}

RENDERER(jstring, nativeGetMessage)(JNIEnv *env, jclass c) {
    char path[4096];
    char line[8192];
    jstring result = NULL;
    property(env, "beldetix.engine.messages", path, sizeof(path));
    pthread_mutex_lock(&lock);
    if (strcmp(path, messagesPath) != 0) {
        if (messages != NULL) fclose(messages);
        messages = path[0] ? fopen(path, "r") : NULL;
        snprintf(messagesPath, sizeof(messagesPath), "%s", path);
    }
    while (inputState == 0 && messages != NULL && fgets(line, sizeof(line), messages) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        if (sscanf(line, "inputState %d", &inputState) == 1) {
            break;
        }
        if (line[0] != '\0') {
            result = (*env)->NewStringUTF(env, line);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

RENDERER(void, nativeSendResult)(JNIEnv *env, jclass c, jstring result) {
    out(env, "sendResult", result, NULL);
}

RENDERER(void, nativeRunScript)(JNIEnv *env, jclass c, jstring name, jstring param) {
    out(env, "runScript", name, param);
}

RENDERER(void, nativeSendRecordData)(JNIEnv *env, jclass c, jbyteArray data) {
    char text[32];
    snprintf(text, sizeof(text), "%d", data ? (int) (*env)->GetArrayLength(env, data) : 0);
    outText(env, "sendRecordData", text);
}

JNIEXPORT void JNICALL Java_com_norlavex_game_natives_BeldeTixNativeHelper_setInputString(
        JNIEnv *env, jclass c, jstring text) {
    out(env, "setInputString", text, NULL);
}

VIEW(nativeSetString)(JNIEnv *env, jclass c, jstring key, jstring value) {
    out(env, "setString", key, value);
}

VIEW(nativeSetGyro)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) {
    char text[96];
    snprintf(text, sizeof(text), "%g %g %g", x, y, z);
    outText(env, "setGyro", text);
}

VIEW(nativeKeyDown)(JNIEnv *env, jclass c, jint keyCode) {
    char text[16];
    snprintf(text, sizeof(text), "%d", keyCode);
    outText(env, "keyDown", text);
}

VIEW(nativeKeyUp)(JNIEnv *env, jclass c, jint keyCode) {
    char text[16];
    snprintf(text, sizeof(text), "%d", keyCode);
    outText(env, "keyUp", text);
}

VIEW(nativeKeyRock)(JNIEnv *env, jclass c, jint x, jint y) {}
VIEW(nativeKeyRockSecond)(JNIEnv *env, jclass c, jint x, jint y) {}
VIEW(nativePointerDragged)(JNIEnv *env, jclass c, jint id, jint x, jint y) {}
VIEW(nativePointerPressed)(JNIEnv *env, jclass c, jint id, jint x, jint y) {}
VIEW(nativePointerReleased)(JNIEnv *env, jclass c, jint id, jint x, jint y) {}
VIEW(nativePause)(JNIEnv *env, jclass c) {}
VIEW(nativeResume)(JNIEnv *env, jclass c) {}
VIEW(nativeStop)(JNIEnv *env, jclass c) {}
VIEW(nativeVirtualPointerMove)(JNIEnv *env, jclass c, jint x, jint y) {}
