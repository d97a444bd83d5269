/*
 * Stand-in for the native passport library igame (libigame.so), which the platform SDK loads
 * through com.meltalix.nat.GameNative. The library and the passport server behind it can't be had,
 * so this shim hands each native method of GameNative that the app calls to the static method of
 * the same name and signature in com.meltalix.nat.stub.Passport (stubs/java), where the stand-in's
 * logic lives; the getters, flags and setters go to one method each, with their name.
 * Each call runs inside one of GameNative's native methods, so FindClass sees the class loader of
 * GameNative.
 */
#include <jni.h>
#include <stdarg.h>

#define STAND_IN "com/meltalix/nat/stub/Passport"
#define S "Ljava/lang/String;"

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, STAND_IN);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static void call_void(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID method = find(env, &cls, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, cls, method, args);
        va_end(args);
    }
}

static jobject call_object(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jobject result = NULL;
    jmethodID method = find(env, &cls, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        result = (*env)->CallStaticObjectMethodV(env, cls, method, args);
        va_end(args);
    }
    return result;
}

static jboolean call_boolean(JNIEnv *env, const char *name, const char *sig, jstring a)
{
    jclass cls;
    jmethodID method = find(env, &cls, name, sig);
    return method == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, method, a);
}

#define FN(type, name) JNIEXPORT type JNICALL Java_com_meltalix_nat_GameNative_##name

#define VOID0(name) FN(void, name)(JNIEnv *env, jclass c) \
    { call_void(env, #name, "()V"); }
#define VOID1(name) FN(void, name)(JNIEnv *env, jclass c, jstring a) \
    { call_void(env, #name, "(" S ")V", a); }
#define VOID2(name) FN(void, name)(JNIEnv *env, jclass c, jstring a, jstring b) \
    { call_void(env, #name, "(" S S ")V", a, b); }
#define VOID3(name) FN(void, name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d) \
    { call_void(env, #name, "(" S S S ")V", a, b, d); }
#define VOID4(name) FN(void, name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e) \
    { call_void(env, #name, "(" S S S S ")V", a, b, d, e); }
/* The String getters go to Passport.get(getter name), the flags to Passport.is(flag name) and the
 * setters to Passport.set(setter name, value). */
#define NAME(name) (*env)->NewStringUTF(env, #name)
#define STRING0(name) FN(jstring, name)(JNIEnv *env, jclass c) \
    { return (jstring) call_object(env, "get", "(" S ")" S, NAME(name)); }
#define BOOLEAN0(name) FN(jboolean, name)(JNIEnv *env, jclass c) \
    { return call_boolean(env, "is", "(" S ")Z", NAME(name)); }
#define SET(name) FN(void, name)(JNIEnv *env, jclass c, jstring a) \
    { call_void(env, "set", "(" S S ")V", NAME(name), a); }

VOID0(initialize)
VOID0(release)

VOID0(requestKeepAlive)
VOID0(requestAccountQuery)
VOID2(requestAccountLogin)
VOID2(requestSdkProfile)
VOID1(requestSdkActivity)
VOID2(requestPasswordReset)
VOID2(requestMobileRebind)
VOID4(requestMobileBind)
VOID3(requestMobileRegister)
VOID1(requestMobileVerifyForBind)
VOID1(requestMobileVerifyForRegister)
VOID2(requestMailRebind)
VOID4(requestMailBind)
VOID3(requestMailRegister)
VOID1(requestMailVerifyForBind)
VOID1(requestMailVerifyForRegister)
VOID2(requestPasswordModify)
VOID1(requestGuestLogin)
VOID2(requestIdentityCardVerify)
VOID0(requestCredentialDelete)
VOID4(requestChannelAuth)
VOID4(requestChannelBind)
VOID3(requestCaptchaSend)
VOID1(requestCaptchaValidate)

SET(setPlatformVersion)
SET(setSerialNo)
SET(setPlatformIsRoot)
SET(setPackage)
SET(setAppId)
SET(setDevice)
SET(setBrand)
SET(setUdid)
SET(setUserLevel)
SET(setUserRoleId)
SET(setUserSubgame)
SET(setUserVipLevel)
SET(setChip)
SET(setFrom)
SET(setAndroidId)
SET(setLocale)
SET(setImei)
SET(setMac)
SET(setClientVersion)
SET(setSdkVersion)
SET(setPassportUrl)
SET(setEnableLog)
SET(setGoogleClientId)
SET(setAdid)
SET(setUserIdentityNumber)
SET(setFacebookApplicationId)

STRING0(getPassportUrl)
STRING0(getPortalURL)
STRING0(getUserId)
STRING0(getUserToken)
STRING0(getUserPassport)
STRING0(getUserMobile)
STRING0(getUserMail)
STRING0(getUserNewSign)
STRING0(getClientVersionStatus)
STRING0(getAgreementURI)
STRING0(getPolicyURI)
STRING0(getTradeResult)
STRING0(getChargeDetail)
STRING0(getUserIdentityNumber)
STRING0(getChannelAccessToken)
STRING0(getChannelOpenId)

VOID3(ebPay)
VOID3(googlePay)
VOID3(ecPay)
VOID0(queryPay)

FN(void, myCardPay)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e, jstring f, jstring g)
{
    call_void(env, "myCardPay", "(" S S S S S S ")V", a, b, d, e, f, g);
}

FN(jobjectArray, getAreaCodeInfos)(JNIEnv *env, jclass c)
{
    return (jobjectArray) call_object(env, "getAreaCodeInfos", "()[" S);
}

FN(jstring, getActivityLink)(JNIEnv *env, jclass c, jstring a)
{
    return (jstring) call_object(env, "getActivityLink", "(" S ")" S, a);
}

BOOLEAN0(isMultiBindQQ)
BOOLEAN0(isMultiBindWechat)
BOOLEAN0(isMultiBindLINE)
BOOLEAN0(isMultiBindGoogle)
BOOLEAN0(isMultiBindFacebook)
BOOLEAN0(isMultiBindMobile)
BOOLEAN0(isMultiBindMail)
BOOLEAN0(isMultiBindCR)
BOOLEAN0(isHaveUserRecord)
