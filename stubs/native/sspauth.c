/*
 * Stand-in for the Windows native library sspauth (sspauth.dll): the Windows domain is a host that
 * cannot be had here. It answers NTLoginModule.verifyNTUser(domain, user, password) for the domain
 * users given as the system property sspauth.stub.users, "DOMAIN\user:password,DOMAIN\user:password":
 * 1 when the domain, user and password match an entry, 0 otherwise.
 * The build compiles it with gcc into target/native/libsspauth.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_garrinix_auth_standard_NTLoginModule_verifyNTUser(
    JNIEnv *env, jobject self, jstring domain, jstring user, jstring password)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring users = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                             (*env)->NewStringUTF(env, "sspauth.stub.users"));
    if (users == NULL || domain == NULL || user == NULL || password == NULL) {
        return 0;
    }
    const char *u = (*env)->GetStringUTFChars(env, users, NULL);
    const char *d = (*env)->GetStringUTFChars(env, domain, NULL);
    const char *n = (*env)->GetStringUTFChars(env, user, NULL);
    const char *p = (*env)->GetStringUTFChars(env, password, NULL);

    /* look for ",DOMAIN\user:password," in ",<users>," */
    char *list = malloc(strlen(u) + 3);
    char *entry = malloc(strlen(d) + strlen(n) + strlen(p) + 5);
    strcpy(list, ","); strcat(list, u); strcat(list, ",");
    strcpy(entry, ","); strcat(entry, d); strcat(entry, "\\"); strcat(entry, n);
    strcat(entry, ":"); strcat(entry, p); strcat(entry, ",");
    jint result = strstr(list, entry) != NULL ? 1 : 0;

    free(entry);
    free(list);
    (*env)->ReleaseStringUTFChars(env, password, p);
    (*env)->ReleaseStringUTFChars(env, user, n);
    (*env)->ReleaseStringUTFChars(env, domain, d);
    (*env)->ReleaseStringUTFChars(env, users, u);
    return result;
}
