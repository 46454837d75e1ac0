/*
 * Stand-in for PMLJNI, the native library behind the native methods of
 * com.hp.webapp.tablerock.devkit.pml.PMLAttribute (PML, the printer's management language).
 *
 * A device's PML objects are the table its device stand-in (stubs/device.py with stubs/pml.py)
 * serves at GET /stub/pml on the device's address and on the port of the Toolbox's preference
 * DevicePort: one object a line, "oid type value" (type: 1, 2 integer; 8 long; 4, 10 string;
 * 3 real; 0, 5, 9 bytes). It is read again for every call, so a change on the stand-in (an alert
 * raised or cleared, a value changed) shows at once. Get-next walks the table in OID order; past
 * the last object it answers type 0 and an empty OID. A write is POST /stub/pml "oid value".
 * Strings of objects outside 2 and 3 carry their symbol set, two bytes in front (its PCL number:
 * 277, ROMAN8): added to the value read, taken off the value written. A device that does not
 * answer is a PrinterOffException (a PMLException for get-next); an unknown OID or a write the
 * device refuses a PMLException. No traps are sent: PMLEnableNotification answers false and
 * PMLCheckTraps only waits a quarter of a second.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *            -o target/native/libPMLJNI.so stubs/pmljni/PMLJNI.c
 */
#include <jni.h>
#include <arpa/inet.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define PKG "com/hp/webapp/tablerock/devkit/pml/"
#define FN(name) Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_##name
#define MAXREGS 1024

static struct { char addr[64]; int port; } regs[MAXREGS];
static int count = 0;

static void fail(JNIEnv *env, const char *cls, const char *msg)
{
    char name[128];
    snprintf(name, sizeof name, PKG "%s", cls);
    (*env)->ThrowNew(env, (*env)->FindClass(env, name), msg);
}

/*
 * The body of the registered device's answer to GET /stub/pml, or with a body to POST /stub/pml;
 * NULL if it does not answer or answers other than 200.
 */
static char *fetch(jint h, const char *post)
{
    struct sockaddr_in sa;
    struct timeval tv = { 5, 0 };
    size_t len = 0, cap = 4096;
    ssize_t n;
    char *buf, *body, head[80];
    int s, n0 = post ? snprintf(head, sizeof head, "POST /stub/pml HTTP/1.0\r\nContent-Length: %zu\r\n\r\n", strlen(post))
        : snprintf(head, sizeof head, "GET /stub/pml HTTP/1.0\r\n\r\n");

    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_port = htons(regs[h % MAXREGS].port);
    if (inet_pton(AF_INET, regs[h % MAXREGS].addr, &sa.sin_addr) != 1 || (s = socket(AF_INET, SOCK_STREAM, 0)) < 0)
        return NULL;
    setsockopt(s, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    if (connect(s, (struct sockaddr *)&sa, sizeof sa) < 0 || write(s, head, n0) != n0
            || (post && write(s, post, strlen(post)) != (ssize_t)strlen(post))) {
        close(s);
        return NULL;
    }
    buf = malloc(cap);
    while ((n = read(s, buf + len, cap - len - 1)) > 0)
        if ((len += n) + 1 >= cap)
            buf = realloc(buf, cap *= 2);
    close(s);
    buf[len] = 0;
    body = strstr(buf, "\r\n\r\n");
    if (len < 12 || strncmp(buf + 9, "200", 3) != 0 || !body) {
        free(buf);
        return NULL;
    }
    memmove(buf, body + 4, strlen(body + 4) + 1);
    return buf;
}

/* Compares two OIDs (leading dots ignored) number by number. */
static int oidcmp(const char *a, const char *b)
{
    char *ea, *eb;
    while (*a == '.') a++;
    while (*b == '.') b++;
    while (*a && *b) {
        long x = strtol(a, &ea, 10), y = strtol(b, &eb, 10);
        if (ea == a || eb == b)
            return strcmp(a, b);
        if (x != y)
            return x < y ? -1 : 1;
        a = (*ea == '.') ? ea + 1 : ea;
        b = (*eb == '.') ? eb + 1 : eb;
    }
    return (*a != 0) - (*b != 0);
}

/* Whether the strings of an object carry a symbol set (those outside 2 and 3). */
static int symbolSet(const char *oid)
{
    while (*oid == '.') oid++;
    return *oid != '2' && *oid != '3';
}

/* A Java string of a string object's value, with the symbol set ROMAN8 in front if it has one. */
static jstring newString(JNIEnv *env, const char *oid, const char *value)
{
    char *s = malloc(strlen(value) + 3);
    jstring result;
    sprintf(s, "%s%s", symbolSet(oid) ? "\x01\x15" : "", value);
    result = (*env)->NewStringUTF(env, s);
    free(s);
    return result;
}

/*
 * Finds the object of an OID (next: the first one after it) in a table; fills its oid, type and
 * value (pointing into the table, which it cuts into lines). Returns 0 if there is none.
 */
static int find(char *table, const char *oid, int next, char *foundOid, int *type, char **value)
{
    char *save = NULL, *line, o[128];
    int t, off, found = 0;
    for (line = strtok_r(table, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
        if (sscanf(line, "%127s %d %n", o, &t, &off) < 2)
            continue;
        if (next ? (oidcmp(o, oid) > 0 && (!found || oidcmp(o, foundOid) < 0)) : oidcmp(o, oid) == 0) {
            strcpy(foundOid, o);
            *type = t;
            *value = line + off;
            line[strcspn(line, "\r")] = 0;
            found = 1;
        }
    }
    return found;
}

JNIEXPORT jint JNICALL FN(PMLRegister)(JNIEnv *env, jobject self, jstring address)
{
    jclass prefs = (*env)->FindClass(env, "com/hp/webapp/tablerock/devkit/Preferences");
    jmethodID get;
    jstring port;
    const char *s;
    int h;

    if (!prefs)
        return 0;
    get = (*env)->GetStaticMethodID(env, prefs, "getValue", "(Ljava/lang/String;)Ljava/lang/String;");
    port = (*env)->CallStaticObjectMethod(env, prefs, get, (*env)->NewStringUTF(env, "DevicePort"));
    if (!port || !address) {
        fail(env, "PMLException", "no address or no preference DevicePort");
        return 0;
    }
    h = __sync_add_and_fetch(&count, 1);
    s = (*env)->GetStringUTFChars(env, address, NULL);
    snprintf(regs[h % MAXREGS].addr, sizeof regs[0].addr, "%s", s);
    (*env)->ReleaseStringUTFChars(env, address, s);
    s = (*env)->GetStringUTFChars(env, port, NULL);
    regs[h % MAXREGS].port = atoi(s);
    (*env)->ReleaseStringUTFChars(env, port, s);
    return h;
}

JNIEXPORT void JNICALL FN(PMLUnRegister)(JNIEnv *env, jobject self, jint h)
{
}

JNIEXPORT jobject JNICALL FN(PMLGetObjectValue)(JNIEnv *env, jobject self, jint h, jstring joid, jint type)
{
    const char *oid = (*env)->GetStringUTFChars(env, joid, NULL);
    char *table = fetch(h, NULL), o[128], *v;
    int t;
    jobject result = NULL;

    if (!table)
        fail(env, "PrinterOffException", "the device does not answer");
    else if (!find(table, oid, 0, o, &t, &v))
        fail(env, "PMLException", "no such object");
    else if (type == 1 || type == 2)
        result = (*env)->NewObject(env, (*env)->FindClass(env, "java/lang/Integer"),
            (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Integer"), "<init>", "(I)V"), atoi(v));
    else if (type == 8)
        result = (*env)->NewObject(env, (*env)->FindClass(env, "java/lang/Long"),
            (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Long"), "<init>", "(J)V"), (jlong)atoll(v));
    else if (type == 4 || type == 10)
        result = newString(env, oid, v);
    else {
        /* bytes; a real is its 4 byte big-endian IEEE 754 form */
        float f = (float)atof(v);
        uint32_t u;
        jsize n = (type == 3) ? 4 : (jsize)strlen(v);
        memcpy(&u, &f, 4);
        u = htonl(u);
        result = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, result, 0, n, (type == 3) ? (jbyte *)&u : (jbyte *)v);
    }
    free(table);
    (*env)->ReleaseStringUTFChars(env, joid, oid);
    return result;
}

JNIEXPORT jobjectArray JNICALL FN(PMLGetNextObjectValue)(JNIEnv *env, jobject self, jint h, jstring joid)
{
    const char *oid = (*env)->GetStringUTFChars(env, joid, NULL);
    char *table = fetch(h, NULL), o[128] = "", ts[16] = "0", *v = "";
    int t = 0;
    jobjectArray result = NULL;

    if (!table)
        fail(env, "PMLException", "the device does not answer");
    else {
        if (find(table, oid, 1, o, &t, &v))
            snprintf(ts, sizeof ts, "%d", t);
        result = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/String"), NULL);
        (*env)->SetObjectArrayElement(env, result, 0, (*env)->NewStringUTF(env, ts));
        (*env)->SetObjectArrayElement(env, result, 1, (*env)->NewStringUTF(env, o[0] == '.' ? o + 1 : o));
        (*env)->SetObjectArrayElement(env, result, 2, (t == 4 || t == 10) ? newString(env, o, v) : (*env)->NewStringUTF(env, v));
    }
    free(table);
    (*env)->ReleaseStringUTFChars(env, joid, oid);
    return result;
}

/* Writes "oid value" to the device (a string object's value without its symbol set). */
static jint set(JNIEnv *env, jint h, jstring joid, const char *value)
{
    const char *oid = (*env)->GetStringUTFChars(env, joid, NULL);
    char *body = malloc(strlen(oid) + strlen(value) + 2), *answer;

    sprintf(body, "%s %s", oid, value);
    if (!(answer = fetch(h, body)))
        fail(env, "PMLException", "the device did not take the value");
    free(answer);
    free(body);
    (*env)->ReleaseStringUTFChars(env, joid, oid);
    return 0;
}

JNIEXPORT jint JNICALL FN(SetNativePMLByteArrayType)(JNIEnv *env, jobject self, jint h, jstring oid, jbyteArray v, jint type)
{
    jsize n = (*env)->GetArrayLength(env, v);
    char *s = calloc(n + 1, 1);
    jint result;
    (*env)->GetByteArrayRegion(env, v, 0, n, (jbyte *)s);
    result = set(env, h, oid, s);
    free(s);
    return result;
}

JNIEXPORT jint JNICALL FN(SetNativePMLIntegerType)(JNIEnv *env, jobject self, jint h, jstring oid, jint v, jint type)
{
    char s[32];
    snprintf(s, sizeof s, "%d", (int)v);
    return set(env, h, oid, s);
}

JNIEXPORT jint JNICALL FN(SetNativePMLLongType)(JNIEnv *env, jobject self, jint h, jstring oid, jlong v, jint type)
{
    char s[32];
    snprintf(s, sizeof s, "%lld", (long long)v);
    return set(env, h, oid, s);
}

JNIEXPORT jint JNICALL FN(SetNativePMLFloatType)(JNIEnv *env, jobject self, jint h, jstring oid, jfloat v, jint type)
{
    char s[32];
    snprintf(s, sizeof s, "%g", (double)v);
    return set(env, h, oid, s);
}

JNIEXPORT jint JNICALL FN(SetNativePMLStringType)(JNIEnv *env, jobject self, jint h, jstring joid, jstring v, jint type)
{
    const char *oid = (*env)->GetStringUTFChars(env, joid, NULL), *s = (*env)->GetStringUTFChars(env, v, NULL);
    jint result = set(env, h, joid, (symbolSet(oid) && strlen(s) >= 2) ? s + 2 : s);
    (*env)->ReleaseStringUTFChars(env, v, s);
    (*env)->ReleaseStringUTFChars(env, joid, oid);
    return result;
}

JNIEXPORT jboolean JNICALL FN(PMLEnableNotification)(JNIEnv *env, jobject self, jint h, jstring oid)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(PMLDisableNotification)(JNIEnv *env, jobject self, jint h, jstring oid)
{
}

JNIEXPORT void JNICALL FN(PMLCheckTraps)(JNIEnv *env, jobject self, jint h)
{
    usleep(250000);
}
